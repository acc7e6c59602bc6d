/*
 * Plays a local video full screen in an embedded player and, when playback starts, asks the shared
 * screen-share media cast manager to show the same file. Arguments written by newInstance are read
 * back in onViewCreated under the same keys. onCreate saves the window's system UI flags, switches
 * to full screen and registers the cast listener. onDestroy restores those flags, ends the media
 * show and clears the listener, so the two calls act as a pair around the fragment's life.
 */
package com.evrovan.xiaop_android.ui_component;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.media.MediaCastManager;
import com.evrebex.maxhub.screensharesdk.media.MediaStatus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.tv.bean.VideoInfo;

@Init(id = R.layout.fragment_video_player)
public class ScreenVideoPlayFragment extends BaseFragment implements JCVideoPlayerStandard.JCVideoPlayerStandardListener, JCVideoPlayerStandardScreen.JCVideoPlayerScreenListener {
    @BindView(R.id.videoplayer)
    JCVideoPlayerStandardScreen videoplayer;
    private View decorView;
    /**
     * System UI visibility flags as they were before onCreate changed them; onDestroy writes them
     * back. Stays 0 until onCreate runs.
     */
    private int option = 0;
    private String videoPath;
    private String videoThumb;
    private long size;
    private long duration;
    private String mimeType;

    public static ScreenVideoPlayFragment newInstance(String videoPath, String videoThumb, long duration, String mimeType, long size) {
        ScreenVideoPlayFragment fragment = new ScreenVideoPlayFragment();
        Bundle args = new Bundle();
        args.putString("videoPath", videoPath);
        // The thumbnail is stored under "capturePath", and onViewCreated reads it back under that
        // same key.
        args.putString("capturePath", videoThumb);
        args.putLong("duration", duration);
        args.putString("mimeType", mimeType);
        args.putLong("size", size);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getActivity().getWindow().getDecorView();
        option = decorView.getSystemUiVisibility();
        // From API 19 immersive sticky mode is added, so hidden bars only reappear briefly on a
        // swipe; older versions get the plain full-screen flag alone.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // The manager comes from the ScreenShare singleton, so the listener set here outlives the
        // fragment unless onDestroy clears it.
        mMediaCastManager = ScreenShare.getInstance().getMediaCastManager();
        mMediaCastManager.setOnMediaCastManagerListener(mOnMediaCastManagerListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        videoPath = bundle.getString("videoPath");
        videoThumb = bundle.getString("capturePath");
        duration = bundle.getLong("duration");
        size = bundle.getLong("size");
        mimeType = bundle.getString("mimeType");

        // The fullscreen button is hidden but keeps its space in the layout.
        videoplayer.fullscreenButton.setVisibility(View.INVISIBLE);
        videoplayer.setUp(videoPath, 2, "");
        Glide.with(getContext()).load(videoThumb).into(videoplayer.thumbImageView);
        videoplayer.setListener(this);
        videoplayer.setStateListener(this);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // When the fragment leaves view, playback is handled as a back press and the player is
        // returned to its original state.
        videoplayer.dealBackPress();
        videoplayer.changeToOriginalState();
    }

    @Override
    public void onBackClickListener() {
        // A back click from the player first lets it handle the back press, then removes this
        // fragment.
        videoplayer.dealBackPress();
        pop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Brings back the flags saved in onCreate before the cast session is ended.
        decorView.setSystemUiVisibility(option);
        mMediaCastManager.exitMediaShow();
        mMediaCastManager.setOnMediaCastManagerListener(null);
    }

    private MediaCastManager mMediaCastManager;

    private MediaCastManager.OnMediaCastManagerListener mOnMediaCastManagerListener = new MediaCastManager.OnMediaCastManagerListener() {
        @Override
        public void onMediaFail() {

        }
        @Override
        public void onOutOfRange() {

        }

        @Override
        public void onExit() {

        }

        @Override
        public void onMediaPlayTime(int playedTime) {

        }

        @Override
        public void onMediaPlay() {

        }

        @Override
        public void onMediaPause() {

        }

    };

    @Override
    public void onVideoStart() {
        // A cast is requested only when the manager is idle or finished, so restarting local
        // playback during an active cast sends no second request. The request takes this
        // fragment's path and duration; the MIME type is fixed to "video/mp4" and the size to 0
        // rather than the argument values.
        if (mMediaCastManager.getMediaStatus() == MediaStatus.IDLE || mMediaCastManager.getMediaStatus() == MediaStatus.END) {
            VideoInfo videoInfo = new VideoInfo.Builder()
                    .setId(0)
                    .setTitle("")
                    .setPath(videoPath)
                    .setName("")
                    .setTitle("")
                    .setMimeType("video/mp4")
                    .setDuration(duration)
                    .setDate(0)
                    .setIsSystemSupport(true)
                    .setSize(0)
                    .build();
            mMediaCastManager.requestMediaShow(videoInfo);
        }
    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void onVideoProgressChange(int progress) {

    }
}
