/*
 * Hosts a camera view that either takes a photo or records a video, then returns the result to the
 * calling activity and closes. For a photo, the bitmap is saved as a PNG off the main thread,
 * compressed, and measured, and its path and size are returned. For a video, the first frame is
 * saved and compressed the same way, and its path is returned with the video path, duration and
 * rotation-adjusted size. Both results go back through setResult before finish. The camera view is
 * paused and resumed along with the activity.
 */
package com.evrovan.xiaop_android.ui_component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.lisenter.JCameraLisenter;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.media.MediaDataRetrieverUtils;
import com.evrovan.eid.media.model.MediaDescInfo;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;

import java.util.UUID;

import lombok.SneakyThrows;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TakePhotoFragmentActivity extends BaseActivity {
    /**
     * Feature flags for the camera view, taken from the "features" intent extra; 259 is used when
     * the extra is absent.
     */
    private int mFeatures;

    JCameraView jCameraView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takephoto);
        mFeatures = getIntent().getIntExtra("features", 259);
        jCameraView = findViewById(R.id.jcameraview);
        jCameraView.setRotation(getWindowManager().getDefaultDisplay().getRotation());
        jCameraView.init("b");
        jCameraView.setFeatures(mFeatures);
        jCameraView.setMediaQuality(1200000);
        // Recorded videos go into the same directory as saved images.
        jCameraView.setSaveVideoPath(FilePathUtils.getImageDir().getAbsolutePath());

        jCameraView.setJCameraLisenter(new JCameraLisenter() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // A random UUID with its dashes removed gives a 32-character name, so saved frames
                // do not overwrite each other.
                String imgName = UUID.randomUUID().toString().replace("-", "");
                imgName = imgName + ".png";
                // The save runs on the IO scheduler, and the path it emits is handled on the main
                // thread, where it is safe to finish the activity or show a toast.
                FileUtils.saveBitmap(FilePathUtils.getImageDir().getAbsolutePath(), imgName, bitmap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(filePath -> {
                            // Compression or decoding can fail. The failure is shown as a toast
                            // and the activity stays open with no result.
                            try {
                                String resultPath = ImageUtils.compressImage(filePath);
                                final BitmapFactory.Options options = new BitmapFactory.Options();
                                // With inJustDecodeBounds set, decodeFile only fills outWidth and
                                // outHeight without allocating pixels, so the returned size is
                                // that of the compressed file.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(resultPath, options);
                                setResultAndPop(resultPath, options.outWidth, options.outHeight);
                            } catch (Exception e) {
                                ToastUtils.toast(e.getMessage());
                            }
                        }, e -> {
                            ToastUtils.toast(e.getMessage());
                        });
            }

            // @SneakyThrows lets checked exceptions from creating or reading the retriever escape
            // without a throws clause.
            @SneakyThrows
            @Override
            public void recordSuccess(final String fileAbsolutePath) {
                MediaMetadataRetriever mmr = null;
                try {
                    mmr = MediaDataRetrieverUtils.createRetriever(fileAbsolutePath);
                    // A null frame at time 0 means nothing could be decoded, so the activity
                    // closes without a result.
                    Bitmap bitmap = mmr.getFrameAtTime(0L);
                    if (bitmap == null) quit();
                    else {
                        // Metadata is read now because the finally block releases the retriever as
                        // soon as subscribe returns, before the async save completes; the lambda
                        // uses only descInfo.
                        final MediaDescInfo descInfo = MediaDataRetrieverUtils.getMediaInfo(mmr);
                        String imgName = UUID.randomUUID().toString().replace("-", "");
                        imgName = imgName + ".png";
                        FileUtils.saveBitmap(FilePathUtils.getImageDir().getAbsolutePath(), imgName, bitmap)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(filePath -> {
                                    String resultPath = ImageUtils.compressImage(filePath);
                                    setResultAndPop(fileAbsolutePath, resultPath, descInfo.duration, descInfo.getWidthByRotation(), descInfo.getHeightByRotation());
                                }, e -> {
                                    // Unlike the photo path, a failed frame save here also closes
                                    // the activity.
                                    ToastUtils.toast(e.getMessage());
                                    quit();
                                });
                    }
                } finally {
                    if (mmr != null) {
                        try { mmr.release(); } catch (java.io.IOException ignored) { }
                    }
                }
            }

            @Override
            public void quit() {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * Photo result: extras "filePath", "w" and "h".
     */
    private void setResultAndPop(String fileAbsolutePath, int w, int h) {
        Intent bundle = new Intent();
        bundle.putExtra("filePath", fileAbsolutePath);
        bundle.putExtra("w", w);
        bundle.putExtra("h", h);
        setResult(RESULT_OK, bundle);
        finish();
    }

    /**
     * Video result: the photo extras plus "firstFrame" (the compressed frame path) and
     * "videoLength".
     */
    private void setResultAndPop(String fileAbsolutePath, String pathOfFirstFrame, int videoLength, int w, int h) {
        Intent bundle = new Intent();
        bundle.putExtra("filePath", fileAbsolutePath);
        bundle.putExtra("firstFrame", pathOfFirstFrame);
        bundle.putExtra("videoLength", videoLength);
        bundle.putExtra("w", w);
        bundle.putExtra("h", h);
        setResult(RESULT_OK, bundle);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }
}
