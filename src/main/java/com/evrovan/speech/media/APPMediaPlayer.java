package com.evrovan.speech.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import com.evrovan.speech.sogocommon.utils.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 播放变声结果：.pcm（16 kHz、单声道、16 位）经 AudioTrack，其它格式经 MediaPlayer；同一时刻只播一个
 */
public class APPMediaPlayer {
    private static final APPMediaPlayer INSTANCE = new APPMediaPlayer();
    private MediaPlayer mediaPlayer;
    private volatile AudioTrack audioTrack;
    private volatile boolean stopped;

    public static APPMediaPlayer getInstance() {
        return INSTANCE;
    }

    /** Blocks while a .pcm file plays; other files play in the background. */
    public void play(String path) {
        stop();
        stopped = false;
        if (path != null && path.endsWith(".pcm")) {
            playPcm(path);
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
            synchronized (this) {
                mediaPlayer = player;
            }
        } catch (IOException e) {
            player.release();
            LogUtil.e("APPMediaPlayer", "play " + path + ": " + e);
        } catch (RuntimeException e) {
            player.release();
            throw e;
        }
    }

    private void playPcm(String path) {
        int min = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(16000)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(Math.max(min, 4096))
                .build();
        synchronized (this) {
            audioTrack = track;
        }
        try (InputStream in = new FileInputStream(path)) {
            track.play();
            byte[] buf = new byte[4096];
            int n;
            while (!stopped && audioTrack == track && (n = in.read(buf)) > 0) {
                track.write(buf, 0, n);
            }
        } catch (IOException e) {
            LogUtil.e("APPMediaPlayer", "play " + path + ": " + e);
        } finally {
            synchronized (this) {
                if (audioTrack == track) {
                    audioTrack = null;
                }
            }
            track.release();
        }
    }

    public synchronized void stop() {
        stopped = true;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignore) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (IllegalStateException ignore) {
            }
            audioTrack = null;
        }
    }
}
