/*
 * Puts images and videos at a gallery path and registers them with MediaStore so gallery apps list
 * them. saveMediaToGallery tries sources in a fixed order: an existing file at the gallery path, a
 * copy from the save path, a copy from the temp path, then a download. On the first success it
 * calls insertMediaInfo, which routes to the image or video insert. Each insert then asks the
 * media scanner to index the file. The Observables emit true on success and false for missing or
 * unsupported input, while download failures arrive as errors.
 */
package com.evrovan.xiaop_android.utilities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.util.file.FileCopyUtils;
import com.evrovan.xiaop_android.file.load.FileDownloadHelper;
import com.evrovan.xiaop_android.file.load.FileDownloadListenerAdapter;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.tencent.mm.opensdk.utils.Log;

import java.io.File;
import java.util.List;

import rx.Emitter;
import rx.Observable;

public final class MediaGalleryUtils {
    private static final String TAG = "MediaGalleryUtils";

    /**
     * Each item goes through the single-item overload and the results are merged by flatMap. One
     * Boolean arrives per item, in completion order rather than list order. A null or empty list
     * emits a single false.
     */
    public static final Observable<Boolean> saveMediaToGallery(Context context, List<MediaOperateParams> mediaParamsList){
        if (mediaParamsList == null || mediaParamsList.size() == 0)
            return Observable.just(false);

        return Observable.from(mediaParamsList)
                .flatMap(mediaParams ->
                        saveMediaToGallery(context, mediaParams));
    }


    public static final Observable<Boolean> saveMediaToGallery(Context context, MediaOperateParams mediaParams){
        // Each early exit emits false and completes. Only the download branch finishes later, from
        // the listener callbacks.
        return Observable.fromEmitter(emitter -> {
            if (mediaParams == null) {
                emitter.onNext(false);
                emitter.onCompleted();
                return;
            }
            String savePath = mediaParams.getMediaSavePath(); //缓存中的地址
            String galleryPath = mediaParams.getMediaGalleryPath(); //相册下面的地址
            if (TextUtils.isEmpty(galleryPath)){
                emitter.onNext(false);
                emitter.onCompleted();
                return;
            }
            int type = mediaParams.getMediaType();
            // 1: image, 2: video
            if (type != 1 && type != 2){
                emitter.onNext(false);
                emitter.onCompleted();
                return;
            }

            // A file already at the gallery path only needs registering. Each copy branch counts
            // only if its source exists and copyFile reports success, so a failed copy from
            // savePath falls through to the temp path and then to the download.
            if (FileUtils.isFileExist(galleryPath, true)) {
                insertMediaInfo(mediaParams);
                emitter.onNext(true);
                emitter.onCompleted();
                return;
            }else if (FileUtils.isFileExist(savePath , true) && FileCopyUtils.copyFile(savePath, galleryPath)){
                insertMediaInfo(mediaParams);
                emitter.onNext(true);
                emitter.onCompleted();
                return;
            }else {
                String tempPath = mediaParams.getTempFilePath();
                if (!TextUtils.isEmpty(tempPath) && FileUtils.isFileExist(tempPath, true) && FileCopyUtils.copyFile(tempPath, galleryPath)){
                    insertMediaInfo(mediaParams);
                    emitter.onNext(true);
                    emitter.onCompleted();
                    return;
                }else {
                    // With no URL, the result is false. Otherwise the file downloads straight to
                    // galleryPath and is registered when the download completes.
                    String downloadUrl = mediaParams.getMediaDownloadUrl();
                    if (TextUtils.isEmpty(downloadUrl)){
                        emitter.onNext(false);
                        emitter.onCompleted();
                    }else {
                        FileDownloadHelper.startUnifyLoadTask(downloadUrl, galleryPath, new FileDownloadListenerAdapter() {
                            @Override
                            protected void completed(BaseDownloadTask task) {
                                super.completed(task);
                                insertMediaInfo(mediaParams);
                                emitter.onNext(true);
                                emitter.onCompleted();
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                super.error(task, e);
                                // A download failure reaches the subscriber as an error, not as
                                // false.
                                emitter.onError(e);
                                emitter.onCompleted();
                            }
                        });
                    }
                }
            }
        } , Emitter.BackpressureMode.BUFFER);

    }

    /**
     * Type 1 is handled as an image and every other type as a video. saveMediaToGallery has
     * already limited the type to 1 or 2.
     */
    private static final boolean insertMediaInfo(MediaOperateParams mediaParams) {
        boolean result;
        String filePath = mediaParams.getMediaGalleryPath();
        if (mediaParams.getMediaType() == 1){
            result = insertImgInfo(filePath);
        }else {
            // Multiplied by 1000 for the DURATION column, so 15 is stored as 15000.
            long videTime = mediaParams.getVideoTime() * 1000L;
            result = insertVideoInfo(filePath, videTime);
        }
        return result;
    }


    /**
     * Uses the application context from AppEnvVars and returns false for a missing file. If a
     * MediaStore row already has this path in DATA, it is updated and true is returned without a
     * rescan. Otherwise a row is inserted, the file is scanned and broadcast, and the result
     * depends on whether the insert returned a URI. The MIME type is always image/jpeg.
     */
    public static final boolean insertImgInfo(String imagePath) {

        if (!FileUtils.isFileExist(imagePath, true)) {
            return false;
        } else {

            boolean needUpdate = false;
            ContentResolver cr = AppEnvVars.appContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, imagePath);

            Cursor cursor=null;
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media._ID,
            }, MediaStore.Images.Media.DATA+"=?",  new String[]{imagePath}, null);
            if (cursor != null && cursor.getCount() > 0) {
                needUpdate = true;
            }
            // The cursor is needed only for its row count, so it is closed before the update or
            // insert.
            IOUtils.close(cursor);
            Uri uri = null;
            if(needUpdate){
                cr.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Images.Media.DATA+"=?", new String[]{imagePath});
                Log.d(TAG, "insertMediaInfo updatePath="+imagePath);
                return true;
            }else{
                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Log.d(TAG, "insertMediaInfo insertImgUri="+uri+",imagePath="+imagePath);
                MediaScannerConnection.scanFile(
                        AppEnvVars.appContext,
                        new String[]{imagePath},
                        new String[]{"image/jpeg"},
                        (path, uri1) -> Log.d(TAG,"insertImgInfo imgPath=" + path + ",uri1=" + uri1));
                refreshGalleryContent(imagePath);
            }
            if(uri!=null){
                return true;
            }else{
                return false;
            }

        }
    }


    /**
     * Returns false for a missing file. Unlike insertImgInfo, no lookup for an existing row comes
     * first, so every call inserts, and the duration is written only when positive. The scan and
     * the broadcast run whether or not the insert returned a URI.
     */
    public static final boolean insertVideoInfo(String videoPath ,long videoTime) {

        if (!FileUtils.isFileExist(videoPath, true)) {
        } else {
            ContentResolver cr =  AppEnvVars.appContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "video/mp4");
            if (videoTime > 0)
                values.put(MediaStore.Video.VideoColumns.DURATION, videoTime);
            values.put(MediaStore.Video.VideoColumns.DATA, videoPath);

            Uri uri = null;
                uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                Log.d(TAG, "insertMediaInfo insertVideoUri="+uri+",videoPath="+videoPath);
                MediaScannerConnection.scanFile(
                        AppEnvVars.appContext,
                        new String[]{videoPath},
                        new String[]{"video/mp4"},
                        (path, uri1) -> Log.d(TAG, "insertVideoInfo videoPath=" + path + ",uri1=" + uri1));
                refreshGalleryContent(videoPath);
            if(uri!=null){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }


    public static final void refreshImageDir(Context context){
        String imgUrl = "file://" + FilePathUtils.getImageDir();// 获取目录
        Uri fileUri = Uri.parse(imgUrl);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
    }


    /**
     * A null or empty path does nothing, and the broadcast goes through the application context.
     */
    public static final void refreshGalleryContent(String path) {
        if (TextUtils.isEmpty(path))
            return;
		// A path with a scheme is used as given; a plain filesystem path is turned into a file URI.
		Uri uri = Uri.parse(path);
		if (uri.getScheme() == null)
			uri = Uri.fromFile(new File(path));
		AppEnvVars.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
