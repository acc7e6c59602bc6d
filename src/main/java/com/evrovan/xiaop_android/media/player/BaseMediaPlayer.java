package com.evrovan.xiaop_android.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import java.util.Map;

/**
 * Base of the engines PlayerManager drives. Commands reach a player as numbered messages on
 * PlayerManager's media thread (1 prepare, 2 release, 3 reset, 4 start, 5 stop, 6 pause, 7 seek)
 * and are carried out in dealMediaHandleMessage; the player reports back through the listeners,
 * on the main thread.
 */
public abstract class BaseMediaPlayer {

    protected final String TAG = getClass().getSimpleName();

    protected final Context mContext;
    protected Uri playUri;
    protected Map<String, String> headers;
    protected int currentVideoWidth;
    protected int currentVideoHeight;
    /**
     * -1 error, 0 idle, 1 preparing, 3 playing, 4 paused, 5 stopped, 6 completed
     */
    protected volatile int curPlayState;

    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;
    protected OnErrorListener mOnErrorListener;
    protected OnInfoListener mOnInfoListener;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public BaseMediaPlayer(Context context) {
        this.mContext = context.getApplicationContext();
    }

    protected abstract void dealMediaHandleMessage(Message msg);

    public abstract void setVideoURI(Uri uri, Map<String, String> headers);

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public abstract boolean isPlaying();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getPlayerType();

    public int getCurPlayState() {
        return curPlayState;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    public void removeAllListener() {
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }
}
