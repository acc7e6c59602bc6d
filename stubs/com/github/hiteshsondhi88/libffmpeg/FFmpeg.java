/*
 * Plain stand-in for FFmpeg-Android (com.github.hiteshsondhi88.libffmpeg), which runs a vendor
 * ffmpeg binary shipped for the device (not available here). A command is accepted one at a time:
 * onStart comes at once on the caller's thread, as the library's task does before it runs the
 * binary; onFailure ("ffmpeg binary not available") and onFinish come afterwards on the main
 * thread, from the thread that would run the binary, so the app's error path runs.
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
        handlerCallback.onStart();
        // the binary runs on a thread of its own; its result reaches the main thread afterwards
        new Thread(() -> handler.post(() -> {
            try {
                handlerCallback.onFailure("ffmpeg binary not available");
                handlerCallback.onFinish();
            } finally {
                synchronized (FFmpeg.this) {
                    running = false;
                }
            }
        }), "ffmpeg").start();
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
