/*
 * Trims a video. It validates the "videoFileUri" extra, builds a VideoClipConfig with a file URI
 * where possible, and hands it to VideoClipView along with a listener. The clip start shows a
 * progress dialog. Success returns the output path with RESULT_OK and closes the screen, while
 * failure releases the view and closes it without a result. Pausing stops playback and flags the
 * view to restore its state.
 */
package com.evrovan.xiaop_android.media.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrovan.util.basic.Strings;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.media.listener.IVideoFFmepgListener;
import com.evrovan.xiaop_android.media.model.VideoClipConfig;
import com.evrovan.xiaop_android.media.widget.VideoClipView;

import java.io.File;

/**
 * 视频编辑裁剪页
 */
public class VideoClipActivity extends BaseActivity {

    @BindView(R.id.videoClipView)
    VideoClipView videoClipView;

    private static final String TAG = "VideoClipActivity";

    private ProgressDialog mProgressDialog;

    private VideoClipConfig videoClipConfig;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_video_clip);
        ButterKnife.bind(this);

        // Bad or missing parameters close the screen before any listener is attached, so the
        // caller gets a canceled result.
        if (!checkParams(getIntent())) {
            finish();
        } else {
            //设置视频剪辑监听
            videoClipView.setVideoClipListener(new IVideoFFmepgListener() {
                @Override
                public void onStart() {
                    Log.d(TAG, "onStart");
                    // The dialog is shown through the activity's handler instead of directly from
                    // the callback.
                    handler.post(() -> {
                        buildDialog(getString(R.string.video_cliping)).show();
                    });
                }

                @Override
                public void onProgress(String clipMessage) {
                    Log.d(TAG, "onProgress clipMessage=" + clipMessage);
                }

                @Override
                public void onFailure(String clipMessage) {
                    Log.d(TAG, "onFailure clipMessage=" + clipMessage);
                    // The clip view is released before finishing. No result is set, so the caller
                    // sees RESULT_CANCELED.
                    videoClipView.onDestroy();
                    hideProgressDialog();
                    finish();
                }

                @Override
                public void onSuccess(String clipMessage, String outputFilePath) {
                    Log.d(TAG, "onSuccess clipMessage=" + clipMessage + ",outputFilePath=" + outputFilePath);
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The output path is parsed as given, and the read-grant flag goes with it to
                    // the caller.
                    intent.setData(Uri.parse(outputFilePath));
                    setResult(RESULT_OK, intent);
                    hideProgressDialog();
                    finish();
                }
            });
            videoClipView.initVideoConfig(videoClipConfig);
        }
    }

    /**
     * 校验入参合法性
     */
    private boolean checkParams(Intent intent) {
        boolean isOk = false;
        if (intent == null) {
            return false;
        }
        String videoFileUri = intent.getStringExtra("videoFileUri");
        Log.d(TAG, "checkParams videoFileUri=" + videoFileUri);
        if (!Strings.isEmpty(videoFileUri, true)) {
            // The save path is initialised before the source URI is set; a valid extra always
            // yields true.
            videoClipConfig = new VideoClipConfig().initSavePath();
            videoClipConfig.videoUri = Uri.parse(videoFileUri);
            String uriStr = videoClipConfig.videoUri.toString();
            if (UriUtils.isContentUri(uriStr)) {
                // A content URI becomes a file URI only when a local path resolves; otherwise the
                // content URI is kept.
                String filePath = UriUtils.getUriLocalPath(this, uriStr);
                if (filePath != null) {
                    videoClipConfig.videoUri = Uri.fromFile(new File(filePath));
                }
            }
            isOk = true;
        }
        return isOk;
    }

    private ProgressDialog buildDialog(String msg) {
        // The dialog is created and shown once; later calls only change its message.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", msg);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        videoClipView.onVideoPause();
        // Marks the view so that it restores its state after the pause.
        videoClipView.setRestoreState(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Releases the clip view and any open dialog when the screen is destroyed.
        videoClipView.onDestroy();
        hideProgressDialog();
    }
}
