package com.evrovan.xiaop_android.ui_component;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * The app's video player: the library's standard player plus a back-button listener, muted play,
 * the known length shown before the video is loaded, and a switch for the volume/brightness
 * gestures.
 */
public class JCVideoPlayerStandard extends fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard {

    public interface JCVideoPlayerStandardListener {
        void onBackClickListener();
    }

    /** The file's size in bytes. */
    public long size;
    /** The length in ms, shown until the video itself tells it. */
    public int totalTime;
    /** The texture is sized by the app (see specifiedVideoSize / videoImageDisplayType). */
    public boolean isCustomTextureView;
    public boolean isWindowListShow;
    /** Plays without sound. */
    public boolean isMutePlay;
    /** How the video fills the view (1 = fill, 4 = fit). */
    public int videoImageDisplayType;
    /** The video's own width/height when known beforehand. */
    public Point specifiedVideoSize;
    /** Volume and brightness may be changed by dragging on the video. */
    public boolean isChangeVolumeBrightAble = true;

    private JCVideoPlayerStandardListener listener;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(JCVideoPlayerStandardListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        if (totalTime > 0 && totalTimeTextView != null) {
            totalTimeTextView.setText(JCUtils.stringForTime(totalTime));
        }
    }

    /** The width/height ratio the player keeps (0, 0: none, the view's own size). */
    public void setWHRatio(int widthRatio, int heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    /** Starts playing at once (as if the start button was pressed). */
    public void startShowPlay() {
        if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR
                || currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startVideo();
        }
    }

    public boolean isPlayingState() {
        return currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    public boolean isChangeVolume() {
        return mChangeVolume;
    }

    public boolean isChangeBrightness() {
        return mChangeBrightness;
    }

    /** The back key: leaves full screen first; otherwise the listener's back. */
    public void dealBackPress() {
        if (!JCVideoPlayer.backPress() && listener != null) {
            listener.onBackClickListener();
        }
    }

    /** Stops the video and shows the player as before playing. */
    public void changeToOriginalState() {
        if (isCurrentJcvd()) {
            JCVideoPlayer.releaseAllVideos();
        }
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == fm.jiecao.jcvideoplayer_lib.R.id.back && currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            if (listener != null) {
                listener.onBackClickListener();
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isChangeVolumeBrightAble && v.getId() == fm.jiecao.jcvideoplayer_lib.R.id.surface_container
                && event.getAction() == MotionEvent.ACTION_MOVE && !mChangePosition
                && Math.abs(event.getX() - mDownX) < THRESHOLD) {
            // not across enough to seek: the parent would take the drag for volume or brightness
            return false;
        }
        boolean handled = super.onTouch(v, event);
        if (!isChangeVolumeBrightAble) {
            // the drag may still seek, but neither volume nor brightness follows it
            mChangeVolume = false;
            mChangeBrightness = false;
            dismissVolumeDialog();
            dismissBrightnessDialog();
        }
        return handled;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (isMutePlay && JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.setVolume(0f, 0f);
        }
    }
}
