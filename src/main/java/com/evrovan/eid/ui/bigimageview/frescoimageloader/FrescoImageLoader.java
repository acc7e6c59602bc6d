/*
 * A singleton ImageLoader built on Fresco's image pipeline that BigImageView uses to fetch full
 * images as files, show thumbnails and prefetch. loadImage first resolves the request to a file
 * through getCacheFile. On a hit in Fresco's main disk cache, the result is reported synchronously
 * on the calling thread. Otherwise the encoded image is fetched, and the ImageDownloadSubscriber
 * callbacks, which run on a background executor, are posted to a main-thread Handler before
 * reaching the Callback. checkImgLoaded reuses the same cache lookup, and callerParam is passed to
 * both the cache-key lookup and the fetch.
 */
package com.evrovan.eid.ui.bigimageview.frescoimageloader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evrovan.eid.ui.bigimageview.loader.ImageLoader;
import com.evrovan.eid.ui.bigimageview.view.BigImageView;

import java.io.File;

public final class FrescoImageLoader implements ImageLoader {

    /**
     * Created eagerly when the class loads; with() always returns this one instance, so every
     * caller shares the handler and the executors.
     */
    private static FrescoImageLoader instance = new FrescoImageLoader();

    private Handler handler;

    private final DefaultExecutorSupplier mExecutorSupplier;

    private FrescoImageLoader() {
        handler = new Handler(Looper.getMainLooper());
        // The thread count comes from the number of available processors, and the background
        // executor runs only the download subscriber's callbacks.
        mExecutorSupplier = new DefaultExecutorSupplier(Runtime.getRuntime().availableProcessors());
    }

    public static FrescoImageLoader with() {
        return instance;
    }

    @Override
    public void loadImage(final Uri uri, final Callback callback, @Nullable final Object callerParam) {
        ImageRequest request = ImageRequest.fromUri(uri);
        File localCache = getCacheFile(request, callerParam);
        // The file comes from the disk cache, or from the request's source file when there is no
        // cache entry, so for a file URI an existing local file is served without a fetch.
        if (localCache.exists()) {
            // On a hit, onCacheHit runs before onSuccess, and onStart, onProgress and onFinish are
            // not called.
            callback.onCacheHit(localCache);
            callback.onSuccess(localCache);
        } else {
            callback.onStart();
            callback.onProgress(0);
            DataSource<CloseableReference<PooledByteBuffer>>
                    dataSource = Fresco.getImagePipeline().fetchEncodedImage(request, callerParam);
            dataSource.subscribe(new ImageDownloadSubscriber() {

                @Override
                protected void onProgress(final int progress) {
                    // This callback runs on the background executor, so it is posted to the main
                    // looper before the Callback is touched.
                    handler.post(() -> callback.onProgress(progress));
                }

                @Override
                protected void onSuccess(final File image) {
                    handler.post(() -> {
                        // On success the order is onFinish, then onCacheMiss, then onSuccess, all
                        // within one posted runnable so nothing else on the main thread runs
                        // between them.
                        callback.onFinish();
                        callback.onCacheMiss(image);
                        callback.onSuccess(image);
                    });
                }

                @Override
                protected void onFail(final Throwable t) {
                    t.printStackTrace();
                    // A Throwable that is not an Exception, such as an Error, is wrapped so that
                    // Callback.onFail always receives an Exception.
                    handler.post(() -> callback.onFail(
                            t instanceof Exception ? (Exception) t : new Exception(t)));
                }
            }, mExecutorSupplier.forBackgroundTasks());
        }
    }

    @Override
    public View showThumbnail(BigImageView parent, Uri thumbnail, final int scaleType) {

        // The thumbnail is drawn into the BigImageView's own drawee view, and that same view is
        // returned.
        final SimpleDraweeView thumbnailView = parent.mDynamicView;
        // map the BigImageView scale type code to a Fresco scale type
        switch (scaleType) {
            case BigImageView.INIT_SCALE_TYPE_CENTER_INSIDE:
                thumbnailView.getHierarchy()
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                break;
            case BigImageView.INIT_SCALE_TYPE_CENTER_CROP:
                thumbnailView.getHierarchy()
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                break;
            case BigImageView.INIT_SCALE_TYPE_CENTER:
                thumbnailView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
                break;
        }
        // Progressive rendering lets a progressive JPEG thumbnail appear while it is still
        // loading.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(thumbnail)
                .setProgressiveRenderingEnabled(true)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();

        thumbnailView.setController(controller);
        return thumbnailView;
    }

    @Override
    public void prefetch(Uri uri) {
        // Only the encoded bytes are fetched, into the disk cache, so a later loadImage or
        // checkImgLoaded finds them through getCacheFile.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), false);
    }

    private File getCacheFile(ImageRequest request, @Nullable Object callerParam) {
        FileCache fileCache = Fresco.getImagePipelineFactory().getMainFileCache();
        CacheKey cacheKey = Fresco.getImagePipeline()
                .getCacheKeyFactory()
                .getEncodedCacheKey(request, callerParam);
        File cacheFile = request.getSourceFile();
        // The key must be known to the cache and must still yield a resource; the resource is then
        // cast to FileBinaryResource to get its file.
        if (fileCache.hasKey(cacheKey) && fileCache.getResource(cacheKey) != null) {
            cacheFile = ((FileBinaryResource) fileCache.getResource(cacheKey)).getFile();
        }
        return cacheFile;
    }

    public boolean checkImgLoaded(Uri originImg, @Nullable Object callerParam) {
        boolean ret = false;
        if (null != originImg) {
            ImageRequest request = ImageRequest.fromUri(originImg);
            File localCache = getCacheFile(request, callerParam);
            // Returns true only when the resolved file exists, whether it came from the disk cache
            // or is the URI's own source file; a null URI returns false.
            if (localCache != null && localCache.exists()) {
                ret = true;
            }
        }
        return ret;
    }

}
