/*
 * Started service that requests transient audio focus on the music stream each time it is started
 * while music is playing, and gives up that focus when destroyed. onCreate must run first so the
 * AudioManager and the focus listener, which only logs changes, exist before onStartCommand uses
 * them. The static isActive flag records that a request was made, so onDestroy skips abandoning
 * focus when none was requested.
 */
package com.evrovan.eid.media.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * @description: 音频焦点设置服务
 */
public class AudioFocusService extends Service {

    private static final String TAG = "AudioFocusService";
    /**
     * Static, so it is shared across instances; once set it stays true over repeated starts until
     * onDestroy clears it.
     */
    private static boolean isActive = false;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        listener = focusChange -> Log.d(TAG, "requestAudioFocus focusChange=" + focusChange);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //仅在有音乐播放时申请焦点
        boolean musicActive = audioManager.isMusicActive();
        isActive = isActive || musicActive;
        //申请焦点
        if (musicActive) {
            int result = audioManager.requestAudioFocus(listener,
                    // 音乐流
                    AudioManager.STREAM_MUSIC,
                    // 请求短暂占有焦点
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            boolean isSuccess = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            Log.d(TAG, "requestAudioFocus isSuccess=" + isSuccess);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //放弃音频焦点
        if (isActive) {
            audioManager.abandonAudioFocus(listener);
            isActive = false;
        }
    }

}
