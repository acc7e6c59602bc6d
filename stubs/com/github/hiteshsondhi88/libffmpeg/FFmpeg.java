/*
 * Plain stand-in for FFmpeg-Android (com.github.hiteshsondhi88.libffmpeg), which runs a vendor
 * ffmpeg binary shipped for the device (not available here). A command is accepted one at a time
 * and answered, on the main thread, with onStart, onFailure ("ffmpeg binary not available") and
 * onFinish, so the app's error path runs.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpeg {

    private static FFmpeg instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private FFmpeg(Context context) {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context);
        }
        return instance;
    }

    public synchronized void execute(String[] cmd, ExecuteBinaryResponseHandler handlerCallback)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = true;
        handler.post(() -> {
            try {
                handlerCallback.onStart();
                handlerCallback.onFailure("ffmpeg binary not available");
                handlerCallback.onFinish();
            } finally {
                synchronized (FFmpeg.this) {
                    running = false;
                }
            }
        });
    }

    /** There is no binary to load on this host: the load fails (the app goes on without FFmpeg). */
    public void loadBinary(LoadBinaryResponseHandler loadCallback) throws FFmpegNotSupportedException {
        handler.post(() -> {
            loadCallback.onStart();
            loadCallback.onFailure();
            loadCallback.onFinish();
        });
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return running;
    }
}
