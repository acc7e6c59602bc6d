/*
 * A process-wide singleton that plays one BasePlayTask at a time on a single MediaPlayer and
 * publishes each state change as an EventBus VoicePlayStateChangeEvent. startPlay stops any
 * current playback, clears the progress fields and prepares the new task asynchronously.
 * onPrepared starts playback and, for tasks that want progress, schedules a 500 ms poll that posts
 * when the whole percentage changes. Stopping, releasing and completion post 0, preparation posts
 * 1, buffering 2 and progress 3. The query methods answer only for the task currently held, and
 * only while playing.
 */
package com.evrovan.xiaop_android.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Objects;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.media.event.VoicePlayStateChangeEvent;
import com.evrovan.xiaop_android.media.playtask.BasePlayTask;
import com.evrovan.xiaop_android.media.playtask.HappySoundPlayTask;
import com.evrovan.xiaop_android.media.playtask.MagicVoicePlayTask;
import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 声音播放器
 *
 */

public class VoicePlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    private static final String TAG = "VoicePlayer";
    /**
     * Created lazily by startPlay with this object as its listener, and set to null by release, so
     * the next startPlay builds a fresh one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Last task given to startPlay. It is kept after stop or release, so later events still name
     * it.
     */
    private BasePlayTask playTask;
    private OnPlayListener listener;

    private VoicePlayer() {}

    private int duration;
    private ScheduledFuture<?> playSchedule;
    /**
     * The holder class creates the instance on first use, and JVM class initialization makes that
     * creation thread-safe.
     */
    public static VoicePlayer getInstance(){
        return MagicVoicePlayerWrapper.instance;
    }

    private static class MagicVoicePlayerWrapper{
        private static VoicePlayer instance = new VoicePlayer();
    }

    /**
     * Reports false instead of throwing when the player is in a state where isPlaying is not
     * allowed.
     */
    public boolean isPlaying(){
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Synchronized with the other state changers and with the progress poll, so fields are not
     * reset midway through an update. Failures such as a bad data source are only printed, and no
     * event is posted.
     */
    public synchronized void startPlay(@NonNull BasePlayTask newPlayTask) {
        Log.d(TAG, "startPlay newPlayTask=" + newPlayTask);
        try {
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
            } else if (mediaPlayer.isPlaying()) {
                // Cancels the poll before stopping so it cannot read a stopped player. The old
                // task gets its 0 event before playTask is replaced.
                resetPlaySchedule();
                mediaPlayer.stop();
                EventBus.getDefault().post(new VoicePlayStateChangeEvent(playTask, 0));
            }

            resetPlaySchedule();
            duration = 0;
            currentPosition = -1;
            currentProgress = 0;
            bufferingProgress = 0;

            playTask = newPlayTask;
            // reset returns the player to the idle state that MediaPlayer requires before
            // setDataSource.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            playTask.setDataSource(mediaPlayer);

            // Returns at once; playback continues in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Not synchronized. Errors are reported through SogouPlus.onException instead of being thrown.
     */
    public void play() {
        Log.d(TAG, "play mediaPlayer=" + mediaPlayer);
        try {
            if (mediaPlayer  != null) {
                mediaPlayer.start();
            }
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }

    public void pause() {
        Log.d(TAG, "pause mediaPlayer=" + mediaPlayer);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Full teardown. stop and release sit in separate try blocks, so a failing stop still lets
     * release run.
     */
    public synchronized void release() {
        Log.d(TAG, "release mediaPlayer=" + mediaPlayer);
        resetPlaySchedule();
        duration = 0;
        currentPosition = -1;
        currentProgress = 0;
        bufferingProgress = 0;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        mediaPlayer = null;
        EventBus.getDefault().post(new VoicePlayStateChangeEvent(playTask, 0));
    }

    /**
     * Unlike release, this keeps the MediaPlayer, reset back to idle, for reuse by the next
     * startPlay.
     */
    public synchronized void stopWithReset() {
        Log.d(TAG, "stopWithReset mediaPlayer=" + mediaPlayer);
        try {
            resetPlaySchedule();
            duration = 0;
            currentPosition = -1;
            currentProgress = 0;
            bufferingProgress = 0;
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }

        EventBus.getDefault().post(new VoicePlayStateChangeEvent(playTask, 0));
    }

    public void checkAndStop() {
        if (isPlaying()) {
            stopWithReset();
        }
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPrepared mediaPlayer=" + mediaPlayer);

        if (listener != null) {
            listener.onPlayReady();
        }

        mediaPlayer.start();
        this.duration = mediaPlayer.getDuration();
        if (duration <= 0){
            duration = (int) playTask.duration;
        }
        currentPosition = -1;

        EventBus.getDefault().post(new VoicePlayStateChangeEvent(playTask, 1));

        checkAndUpdatePlayProgress();

    }

    /**
     * Polls only when the task asks for progress and a positive duration is known. Example: with
     * duration 200000 ms and position 50000, nowProgress is 50000*100/200000 = 25. If the previous
     * value was 24, 25 is stored and a 3 event is posted. Starting from currentPosition -1 with a
     * duration over 100, preProgress truncates to 0, so the first post comes at 1%.
     */
    private void checkAndUpdatePlayProgress(){
        if (playTask.isNeedPlayProgress && duration > 0){
            playSchedule = AppEnvVars.SCHEDULED_EXECUTOR.scheduleAtFixedRate(() -> {
                // Takes the player's lock so startPlay, release or stopWithReset cannot change the
                // fields during a sample.
                synchronized (VoicePlayer.this) {
                if (isPlaying()) {
                    try {
                        int newPosition = mediaPlayer.getCurrentPosition();
                        int preProgress = currentPosition * 100 / duration;
                        int nowProgress = newPosition * 100 / duration;
                        if (nowProgress != preProgress){
                            currentProgress = nowProgress;
                            currentPosition = newPosition;

                            EventBus.getDefault().post(new VoicePlayStateChangeEvent(playTask, 3));
                        }
                    } catch (Throwable e) {
                        SogouPlus.onException(e);
                    }
                }
                }
            }, 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (listener != null){
            listener.onPlayFinish();
        }
        EventBus.getDefault().post(new VoicePlayStateChangeEvent(playTask, 0));
    }

    /**
     * -1 means no position sampled yet for the current task. startPlay, onPrepared, release and
     * stopWithReset set it back.
     */
    private int currentPosition = -1;
    private int currentProgress = 0;
    private int bufferingProgress;
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int progress) {
        // MediaPlayer reports this as a buffered percentage, and each update posts a 2 event.
        bufferingProgress = progress;

        EventBus.getDefault().post(new VoicePlayStateChangeEvent(playTask, 2));
    }

    private void resetPlaySchedule() {
        if (playSchedule != null) {
            // cancel(true) may interrupt a poll that is already running.
            playSchedule.cancel(true);
        }

        playSchedule = null;
    }

    /**
     * True only while playing a HappySoundPlayTask whose sound equals the argument.
     */
    public boolean isHappySoundPlaying(HappyBean.Sound sound){
        if (isPlaying()) {
            HappySoundPlayTask happyPlayTask = playTask instanceof HappySoundPlayTask ? (HappySoundPlayTask) playTask : null;
            return happyPlayTask != null && Objects.equals(sound, happyPlayTask.sound);
        }
        return false;
    }

    public boolean isMagicVoicePlaying(MagicVoiceItemBean voiceItem){
        if (isPlaying()) {
            MagicVoicePlayTask voicePlayTask = playTask instanceof MagicVoicePlayTask ? (MagicVoicePlayTask) playTask : null;
            return voicePlayTask != null && Objects.equals(voiceItem, voicePlayTask.voiceItem);
        }
        return false;
    }

    public int getPlayingProgress(BasePlayTask playTask){
        // Returns 0 for another task, when not playing, or before any sample, so a paused task
        // reads 0.
        if (null != playTask && playTask.equals(this.playTask)){
            if (isPlaying() && currentProgress >= 0){
                return currentProgress;
            }
        }
        return 0;
    }

    public int getPlayingPosition(BasePlayTask playTask){
        if (null != playTask && playTask.equals(this.playTask)){
            if (isPlaying() && currentPosition >= 0){
                return currentPosition;
            }
        }
        return 0;
    }

    public int getBufferingProgress(BasePlayTask playTask){
        if (null != playTask && playTask.equals(this.playTask)){
            if (isPlaying() && bufferingProgress >= 0){
                return bufferingProgress;
            }
        }
        return 0;
    }
    
    public void setOnPlayListener(OnPlayListener listener){
        // A single listener that replaces the previous one. It is called from onPrepared and
        // onCompletion.
        this.listener = listener;
    }

    public interface OnPlayListener{
        void onPlayFinish();
        void onPlayReady();
    }
}
