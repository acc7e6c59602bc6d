/*
 * Plays raw audio resources in two ways: through one shared static MediaPlayer that each call
 * replaces, or through an independent player handed back to the caller. It can also play the
 * default notification ringtone. Every method resolves resources through AppEnvVars.appContext, so
 * that field must be set before the first call.
 */
package com.evrovan.eid.media;

import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.RawRes;

import com.evrovan.eid.base.AppEnvVars;

public final class AudioPlayUtils {

    /**
     * The player used by the playSound overloads. Each successful call releases the old instance
     * and stores a new one, so this field holds at most one player.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * 播放本地资源文件中的音频.
     *
     * @param audioRes 音频资源
     */
    public static boolean playSound(@RawRes int audioRes) {
        return playSound(audioRes, false);
    }

    /**
     * 播放本地资源文件中的音频.
     *
     * @param audioRes    音频资源
     * @param isForcePlay true:正在播放时也强制重新播放
     * @return 本次是否播放成功，如果被占用，则播放失败，返回false.
     */
    public static boolean playSound(@RawRes int audioRes, boolean isForcePlay) {
        return playSound(audioRes, isForcePlay, false);
    }

    /**
     * 播放本地资源文件中的音频
     *
     * @param audioRes    音频资源
     * @param isForcePlay true:正在播放时也强制重新播放
     * @param isLooping   是否循环
     * @return 本次是否播放成功，如果被占用，则播放失败，返回false.
     */
    public static boolean playSound(@RawRes int audioRes, boolean isForcePlay, boolean isLooping) {
        // A call is refused only when a player exists, is playing and isForcePlay is false. A
        // paused or finished player is replaced anyway.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && !isForcePlay) {
            return false;
        }
        try {
            if (mediaPlayer != null) {
                // Releasing before creating frees the old player's native resources. A failure
                // here is only printed, so a new player is still created.
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mediaPlayer = MediaPlayer.create(AppEnvVars.appContext, audioRes);
        mediaPlayer.setLooping(isLooping);
        mediaPlayer.start();
        return true;
    }

    /**
     * 播放本地资源文件中的音频并且创建新的播放器
     *
     * @param audioRes  音频资源
     * @param isLooping 是否循环
     */
    public static MediaPlayer playSoundWithNew(@RawRes int audioRes, boolean isLooping) {
        // This player is local and never stored in the shared field, so playSound calls neither
        // stop nor release it. The caller owns it and must release it.
        MediaPlayer mediaPlayer = MediaPlayer.create(AppEnvVars.appContext, audioRes);
        mediaPlayer.setLooping(isLooping);
        mediaPlayer.start();
        return mediaPlayer;
    }

    /**
     * 播放系统响铃
     */
    public static void playSystemSound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(AppEnvVars.appContext, notification);
            // Any exception during lookup or playback is printed and swallowed, so the caller gets
            // no sign of failure.
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * mediaPlayer是否正在播放
     */
    public static boolean isPlaying(MediaPlayer mediaPlayer) {
        boolean playing = false;
        if (mediaPlayer != null) {
            try {
                // isPlaying can throw on a player in an invalid state. The catch turns that into
                // false.
                playing = mediaPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return playing;
    }
}
