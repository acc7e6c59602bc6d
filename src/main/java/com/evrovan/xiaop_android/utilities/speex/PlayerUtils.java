/*
 * Plays voice clips by ID through a single shared MediaPlayer and reports playback state on
 * EventBus as VoicePlayStatusEvent. setUrlPrepare stops any clip already playing, resets the
 * player, points it at the WAV path for the code and prepares asynchronously. onPrepared then
 * starts playback and onCompletion plays an end sound. recordID and mServerId together decide
 * whether that sound plays, because every stop or new prepare resets recordID to -1. An
 * audio-focus service runs while a clip plays, and an AudioChannelMonitor is registered on prepare
 * and unregistered on stop.
 */
package com.evrovan.xiaop_android.utilities.speex;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.media.AudioPlayUtils;
import com.evrovan.eid.media.service.AudioFocusService;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.audio.AudioChannelMonitor;
import com.evrovan.xiaop_android.business.event.VoicePlayStatusEvent;

import org.greenrobot.eventbus.EventBus;

public class PlayerUtils implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile PlayerUtils instance = null;
    /**
     * Equals mServerId only after onPrepared for the current clip; -1 means that no prepared clip
     * is active.
     */
    private long recordID = -1;
    private AudioChannelMonitor audioMonitor = new AudioChannelMonitor();
    private OnPlayListener mListener;
    private boolean mIsSend;

    /**
     * Field initializers run before this body, so mMediaPlayer already exists when the listeners
     * are attached.
     */
    private PlayerUtils() {

        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);

        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);

    }

    public static PlayerUtils getInstance() {
        if (instance == null) {
            synchronized (PlayerUtils.class) {
                if (instance == null) {
                    instance = new PlayerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * stop releases the player and nulls it, so the instance is discarded and the next getInstance
     * builds a new player.
     */
    public static void release() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    public MediaPlayer mMediaPlayer = new MediaPlayer();
    private long mServerId;

    public boolean isPlaying() {
        return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
    }

    public boolean isThisServerId(long serverId) {
        return mServerId == serverId;
    }

    public void setUrlPrepare(long serverId, String code, boolean isSend) {
        try {
            recordID = -1;
            // The clip being replaced gets a status 0 event carrying its own ID before mServerId
            // is overwritten.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                EventBus.getDefault().post(new VoicePlayStatusEvent(mServerId, 0, mIsSend));
            }
            mIsSend = isSend;
            mServerId = serverId;
            // reset returns the player to idle, which setDataSource requires even after stop or
            // completion.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(FilePathUtils.getVoiceWavPath(code));
            audioMonitor.registerMonitor();
            audioMonitor.checkAndSetAudioChannel();
            // Playback begins later in onPrepared, not here.
            mMediaPlayer.prepareAsync();
        } catch (Exception exception) {
            Log.e("PlayerUtils", "setUrlPrepare failed", exception);
            // On failure the event carries the new serverId and isSend, because the fields may not
            // have been updated yet.
            EventBus.getDefault().post(new VoicePlayStatusEvent(serverId, 0, isSend));
        }
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    public void play() {
        if (mMediaPlayer != null) {
            AndroidUtils.startService(new Intent(AppEnvVars.appContext, AudioFocusService.class));
            mMediaPlayer.start();
        }
    }

    public void pause() {
        // Unlike play and stop, this has no null check, so it is only safe while the player has
        // not been released.
        mMediaPlayer.pause();
    }

    /**
     * After this the player is released and set to null, so this instance can no longer prepare;
     * use release or stopWithReset to keep playing later.
     */
    public void stop() {

        if (mMediaPlayer != null) {
            recordID = -1;
            mMediaPlayer.stop();
            mMediaPlayer.release();
            audioMonitor.unregisterMonitor();
            mMediaPlayer = null;
            AndroidUtils.stopService(new Intent(AppEnvVars.appContext, AudioFocusService.class));

        }
    }

    /**
     * Keeps the player and resets it to idle so that setUrlPrepare can reuse it, and it posts
     * status 0 for the current clip.
     */
    public void stopWithReset() {
        if (mMediaPlayer != null) {
            recordID = -1;
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            audioMonitor.unregisterMonitor();
            EventBus.getDefault().post(new VoicePlayStatusEvent(mServerId, 0, mIsSend));
            AndroidUtils.stopService(new Intent(AppEnvVars.appContext, AudioFocusService.class));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Marks the current clip as really prepared, which lets onCompletion play the end sound.
        recordID = mServerId;
        if (mListener != null) {
            mListener.onPlayReady();

        }
        EventBus.getDefault().post(new VoicePlayStatusEvent(mServerId, 1, mIsSend));
        AndroidUtils.startService(new Intent(AppEnvVars.appContext, AudioFocusService.class));
        // Playback starts automatically once prepared, so callers only call setUrlPrepare.
        mediaPlayer.start();

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        if (mListener != null) {
            mListener.onPlayFinish();
        }
        EventBus.getDefault().post(new VoicePlayStatusEvent(mServerId, 0, mIsSend));
        // The end sound plays only when the clip finished after its own prepare; a stop or a new
        // prepare sets recordID to -1 first.
        if(recordID == mServerId)
        AudioPlayUtils.playSound(R.raw.voice_play_end, true);
        AndroidUtils.stopService(new Intent(AppEnvVars.appContext, AudioFocusService.class));

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int bufferingProgress) {
        Log.e("BufferingUpdate", bufferingProgress + "");
        // Posts status 2 for the current clip on every buffering update, whatever the percentage.
        EventBus.getDefault().post(new VoicePlayStatusEvent(mServerId, 2, mIsSend));

    }


    public interface OnPlayListener {
        void onPlayReady();

        void onPlayFinish();
    }

}
