/*
 * Stand-in for FFmpeg-Android (com.github.hiteshsondhi88.libffmpeg, not on Maven Central), which
 * runs an ffmpeg binary shipped for the device. Here the binary is the machine's ffmpeg program
 * (Debian's package ffmpeg, /usr/bin/ffmpeg): each command's arguments go to it as the app gives
 * them. A command is accepted one at a time: onStart comes at once on the caller's thread, as the
 * library's task does before it runs the binary; the program runs on a thread of its own, and each
 * line it prints (onProgress), then onSuccess or onFailure by its exit status with all its output,
 * then onFinish reach the main thread, as the library's AsyncTask delivers them.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {

    /** The machine's ffmpeg program, where the library keeps its binary in the app's files. */
    private static final File BINARY = new File("/usr/bin/ffmpeg");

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
        new Thread(() -> {
            List<String> command = new ArrayList<>();
            command.add(BINARY.getPath());
            for (String arg : cmd) {
                command.add(arg);
            }
            StringBuilder output = new StringBuilder();
            boolean success;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        final String progress = line;
                        output.append(line).append('\n');
                        handler.post(() -> handlerCallback.onProgress(progress));
                    }
                }
                success = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                output.append(e);
                success = false;
            }
            // the command counts as running until the program has ended, so the callbacks can start the next
            synchronized (FFmpeg.this) {
                running = false;
            }
            final boolean ok = success;
            handler.post(() -> {
                if (ok) {
                    handlerCallback.onSuccess(output.toString());
                } else {
                    handlerCallback.onFailure(output.toString());
                }
                handlerCallback.onFinish();
            });
        }, "ffmpeg").start();
    }

    /** The load succeeds where the machine has the program, and fails (the app goes on without FFmpeg) where not. */
    public void loadBinary(LoadBinaryResponseHandler loadCallback) throws FFmpegNotSupportedException {
        handler.post(() -> {
            loadCallback.onStart();
            if (BINARY.canExecute()) {
                loadCallback.onSuccess();
            } else {
                loadCallback.onFailure();
            }
            loadCallback.onFinish();
        });
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return running;
    }
}
