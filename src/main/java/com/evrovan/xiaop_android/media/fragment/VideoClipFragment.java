/*
 * Clips a video to a maximum length with VideoClipView, optionally compresses the clip, then
 * returns the outcome as a fragment result and pops itself. newInstance stores the source uri and
 * the maximum seconds in the arguments, and onCreate turns them into a VideoClipConfig.
 * onViewCreated registers the clip listener before handing the config to the view. Every success
 * and failure path of both stages ends in setResultAndPop, which also dismisses the shared
 * progress dialog.
 */
package com.evrovan.xiaop_android.media.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.media.VideoCompressUtils;
import com.evrovan.xiaop_android.media.listener.IVideoFFmepgListener;
import com.evrovan.xiaop_android.media.model.VideoClipConfig;
import com.evrovan.xiaop_android.media.widget.VideoClipView;

import java.io.File;

@Init(id = R.layout.fragment_video_clip)
public class VideoClipFragment extends BaseFragment {

    private static final String TAG = "VideoClipFragment";

    @BindView(R.id.videoClipView)
    VideoClipView videoClipView;

    /**
     * Built in onCreate; setResultAndPop reads its paths, duration and sizes to build the result.
     */
    private VideoClipConfig videoClipConfig;
    /**
     * One dialog is reused by the clip and compress stages, and the field is null after
     * hideProgressDialog.
     */
    private ProgressDialog mProgressDialog;

    public static VideoClipFragment newInstance(String videoFileUri, int maxVideoSecond) {
        VideoClipFragment videoClipFragment = new VideoClipFragment();
        Bundle args = new Bundle();
        args.putString("videoFileUri", videoFileUri);
        args.putInt("videoMaxSecond", maxVideoSecond);
        videoClipFragment.setArguments(args);
        return videoClipFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        videoClipConfig = new VideoClipConfig().initSavePath();
        videoClipConfig.videoUri = Uri.parse(args.getString("videoFileUri"));
        String uriStr = videoClipConfig.videoUri.toString();
        // A content uri is replaced by a file uri when a local path can be resolved; otherwise the
        // content uri is kept as it is.
        if (UriUtils.isContentUri(uriStr)) {
            String localPath = UriUtils.getUriLocalPath(getContext(), uriStr);
            if (localPath != null) {
                videoClipConfig.videoUri = Uri.fromFile(new File(localPath));
            }
        }
        // The arguments hold seconds and the config holds milliseconds, so 15 becomes 15000.
        videoClipConfig.maxClipTime = args.getInt("videoMaxSecond") * 1000;
        if (videoClipConfig.maxClipTime <= 0) {
            // A zero or negative max length falls back to 10 seconds.
            videoClipConfig.maxClipTime = 10 * 1000;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoClipView.setVideoClipListener(new IVideoFFmepgListener() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart clip");
                handler.post(() -> buildDialog(getString(R.string.video_cliping)).show());
            }

            @Override
            public void onProgress(String clipMessage) {
                Log.d(TAG, "onProgress clipMessage=" + clipMessage);
            }

            @Override
            public void onFailure(String clipMessage) {
                Log.d(TAG, "onFailure clipMessage=" + clipMessage);
                videoClipView.onDestroy();
                setResultAndPop(false);
            }

            @Override
            public void onSuccess(String clipMessage, String clipFilePath) {
                Log.d(TAG, "onSuccess clipFilePath=" + clipFilePath + ",clipMessage=" + clipMessage);
                // With compression on, the result waits for startCompress to finish; otherwise the
                // clip is returned at once.
                if (videoClipConfig.isNeedCompress) {
                    startCompress(clipFilePath);
                } else {
                    setResultAndPop(true);
                }
            }
        });
        videoClipView.initVideoConfig(videoClipConfig);
    }

    private ProgressDialog buildDialog(String message) {
        // Creates and shows the dialog only once; later calls only replace the message, so the
        // compress stage reuses the clip stage's dialog.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(getContext(), "", message);
        }
        mProgressDialog.setMessage(message);
        return mProgressDialog;
    }


    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Nulled so that the next buildDialog creates a fresh dialog instead of reusing a
            // dismissed one.
            mProgressDialog = null;
        }
    }

    private void setResultAndPop(boolean ok) {
        hideProgressDialog();
        // On success the result carries videoFinalSavePath, not the path passed to onSuccess. It
        // also carries the thumbnail path, clipDuration, videoWidth and videoHeight as w and h,
        // and compressWidth and compressHeight as cw and ch. On failure it is RESULT_CANCELED with
        // no data.
        if (ok) {

            Bundle bundle = new Bundle();
            bundle.putString("filePath", videoClipConfig.videoFinalSavePath);
            bundle.putString("firstFrame", videoClipConfig.videoThumbImgPath);
            bundle.putInt("videoLength", videoClipConfig.clipDuration);
            bundle.putInt("w", videoClipConfig.videoWidth);
            bundle.putInt("h", videoClipConfig.videoHeight);
            bundle.putInt("cw", videoClipConfig.compressWidth);
            bundle.putInt("ch", videoClipConfig.compressHeight);
            setFragmentResult(Activity.RESULT_OK, bundle);

        } else {
            setFragmentResult(Activity.RESULT_CANCELED, null);
        }
        // pop runs last, so the result is already set when this fragment leaves.
        pop();
    }

    private void startCompress(String clipSavePath) {
        // Compression reads the clip file and writes to videoFinalSavePath, the same path the
        // success result reports.
        buildDialog(getResources().getString(R.string.video_compressing)).show();
        new VideoCompressUtils.Builder(getContext(),
                clipSavePath,
                videoClipConfig.videoFinalSavePath)
                .defaultCompress()
                .compress(new IVideoFFmepgListener() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart compress");
                    }

                    @Override
                    public void onProgress(String compressMessage) {
                        Log.d(TAG, "onProgress compressMessage=" + compressMessage);
                    }

                    @Override
                    public void onFailure(String compressMessage) {
                        Log.d(TAG, "onFailure compressMessage=" + compressMessage);
                        setResultAndPop(false);
                    }

                    @Override
                    public void onSuccess(String compressMessage, String compressFilePath) {
                        Log.d(TAG, "onSuccess compressFilePath="
                                + compressFilePath
                                + ",compressMessage="
                                + compressMessage);
                        setResultAndPop(true);
                    }
                });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        // When hidden, playback pauses and the view's restore flag is set before the base class
        // handles hiding.
        if (videoClipView != null) {
            videoClipView.onVideoPause();
            videoClipView.setRestoreState(true);
        }
        super.onSupportInvisible();
    }

    @Override
    public void onDestroyView() {
        if (videoClipView != null) {
            // Releases the clip view and dismisses any open dialog before the views are torn down.
            videoClipView.onDestroy();
        }
        hideProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
