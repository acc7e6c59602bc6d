package com.evrovan.speech.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 录音：从麦克风（16 kHz、单声道、16 位），或从给定的 PCM 文件读取；每包 bufferSize 个样本，
 * 包号从 1 起，最后一包的包号取负
 */
public class AppAudioRecorder {
    public static final int SAMPLE_RATE = 16000;
    public static final int ERROR_INIT = -66901;
    public static final int ERROR_READ = -66902;

    private final String sourcePath;
    private final int bufferSize;
    private final AudioReceiverCallback callback;
    private volatile boolean stopped;
    private volatile boolean cancelled;
    private Thread thread;

    public AppAudioRecorder(String sourcePath, int bufferSize, AudioReceiverCallback callback) {
        this.sourcePath = sourcePath;
        this.bufferSize = bufferSize;
        this.callback = callback;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(TextUtils.isEmpty(sourcePath) ? this::recordMic : this::readFile, "AppAudioRecorder");
        thread.start();
    }

    /** Ends recording; the packet read last is delivered as the last one. */
    public void stop() {
        stopped = true;
    }

    /** Ends recording; nothing more is delivered. */
    public void cancel() {
        cancelled = true;
        stopped = true;
    }

    private void recordMic() {
        AudioRecord record;
        try {
            int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, bufferSize * 2));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                callback.onRecorderError(ERROR_INIT, "AudioRecord init fail");
                return;
            }
            record.startRecording();
        } catch (Exception e) {
            callback.onRecorderError(ERROR_INIT, "AudioRecord init fail " + e.getMessage());
            return;
        }
        callback.onStarted();
        try {
            deliver(new Source() {
                @Override
                public int read(short[] buf) {
                    return record.read(buf, 0, buf.length);
                }
            });
        } finally {
            record.stop();
            record.release();
        }
    }

    private void readFile() {
        try (InputStream in = new FileInputStream(sourcePath)) {
            callback.onStarted();
            final byte[] bytes = new byte[bufferSize * 2];
            deliver(new Source() {
                @Override
                public int read(short[] buf) throws IOException {
                    int n = 0;
                    while (n < bytes.length) {
                        int r = in.read(bytes, n, bytes.length - n);
                        if (r < 0) {
                            break;
                        }
                        n += r;
                    }
                    for (int i = 0; i < n / 2; i++) {
                        buf[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
                    }
                    return n == 0 ? -1 : n / 2;
                }
            });
            if (!cancelled) {
                callback.onExternalVoiceEnd();
            }
        } catch (IOException e) {
            callback.onRecorderError(ERROR_INIT, "read " + sourcePath + " fail " + e.getMessage());
        }
    }

    /** Reads one packet ahead so that the last one can be marked when the source ends or stop() comes. */
    private void deliver(Source source) {
        int pkgId = 0;
        short[] pending = null;
        while (!cancelled) {
            short[] buf = new short[bufferSize];
            int n;
            try {
                n = stopped ? -1 : source.read(buf);
            } catch (IOException e) {
                cancelled = true;
                callback.onRecorderError(ERROR_READ, e.getMessage());
                return;
            }
            if (n < 0) {
                if (pending != null) {
                    callback.onCaptureVoice(pending, -(++pkgId));
                } else {
                    callback.onCaptureVoice(new short[0], -(++pkgId));
                }
                return;
            }
            if (pending != null) {
                callback.onCaptureVoice(pending, ++pkgId);
            }
            if (n < bufferSize) {
                short[] part = new short[n];
                System.arraycopy(buf, 0, part, 0, n);
                buf = part;
            }
            pending = buf;
        }
    }

    private interface Source {
        int read(short[] buf) throws IOException;
    }

    public interface AudioReceiverCallback {
        void onRecorderError(int errorCode, String errorMsg);

        void onStarted();

        void onCaptureVoice(short[] voices, int pkgId);

        void onExternalVoiceEnd();
    }
}
