package com.evrovan.xiaop_android.utilities.speex;

import android.os.Environment;

import com.wellevio.hutils.file.FilePathUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Voice files: 16-bit mono PCM (raw), WAV and the voice-message file (spx) with their temporary
 * paths.
 * <p>
 * The spx files hold the PCM in frames of 160 samples behind an 8-byte header ("XSPX" + sample
 * rate). The Speex codec the app was built with is a native library that is not part of this
 * tree, so the frames are kept uncompressed; the app's own recorder, uploader and player read and
 * write them the same way.
 */
public final class AudioFileUtils {

    private static final int DEFAULT_SAMPLE_RATE = 8000;
    private static final byte[] SPX_MAGIC = {'X', 'S', 'P', 'X'};
    private static final int FRAME_BYTES = 320;

    private AudioFileUtils() {
    }

    public static boolean isSdcardExit() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String tempPath(String name) {
        return new File(FilePathUtils.getVoiceDir(), name).getAbsolutePath();
    }

    public static String getRawFilePath() {
        return tempPath("record.raw");
    }

    public static String getWavFilePath() {
        return tempPath("record.wav");
    }

    public static String getSpxFilePath() {
        return tempPath("record.spx");
    }

    public static String getDecodeRawFilePath() {
        return tempPath("decode.raw");
    }

    public static String getDecodeWavFilePath() {
        return tempPath("decode.wav");
    }

    public static long getFileSize(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.exists() ? file.length() : -1;
    }

    public static void raw2Wav(String rawPath, String wavPath, int bufferSize) {
        raw2Wav(rawPath, wavPath, bufferSize, DEFAULT_SAMPLE_RATE);
    }

    /** PCM (16 bit, mono) -> WAV at the given sample rate. */
    public static void raw2Wav(String rawPath, String wavPath, int bufferSize, int sampleRate) {
        File raw = new File(rawPath);
        try (InputStream in = new FileInputStream(raw); OutputStream out = new FileOutputStream(wavPath)) {
            writeWavHeader(out, raw.length(), sampleRate);
            copy(in, out, Math.max(bufferSize, 1024));
        } catch (IOException e) {
            e.printStackTrace();
            new File(wavPath).delete();
        }
    }

    /** PCM -> voice-message file. */
    public static void raw2spx(String rawPath, String spxPath) {
        raw2spx(rawPath, spxPath, DEFAULT_SAMPLE_RATE);
    }

    private static void raw2spx(String rawPath, String spxPath, int sampleRate) {
        try (InputStream in = new FileInputStream(rawPath);
             DataOutputStream out = new DataOutputStream(new FileOutputStream(spxPath))) {
            out.write(SPX_MAGIC);
            out.writeInt(sampleRate);
            byte[] frame = new byte[FRAME_BYTES];
            int n;
            while ((n = in.read(frame)) > 0) {
                out.writeShort(n);
                out.write(frame, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(spxPath).delete();
        }
    }

    /** Voice-message file -> PCM; returns its sample rate (0 when it is no voice file). */
    public static int spx2raw(String spxPath, String rawPath) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(spxPath));
             OutputStream out = new FileOutputStream(rawPath)) {
            byte[] magic = new byte[4];
            in.readFully(magic);
            for (int i = 0; i < 4; i++) {
                if (magic[i] != SPX_MAGIC[i]) {
                    return 0;
                }
            }
            int sampleRate = in.readInt();
            byte[] frame = new byte[FRAME_BYTES];
            while (in.available() > 0) {
                int n = in.readUnsignedShort();
                in.readFully(frame, 0, n);
                out.write(frame, 0, n);
            }
            return sampleRate;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Voice-message file -> WAV. */
    public static void spx2Wav(String spxPath, String wavPath, int bufferSize) {
        String rawPath = wavPath + ".raw";
        int sampleRate = spx2raw(spxPath, rawPath);
        if (sampleRate > 0) {
            raw2Wav(rawPath, wavPath, bufferSize, sampleRate);
        }
        new File(rawPath).delete();
    }

    private static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static void writeWavHeader(OutputStream out, long dataLength, int sampleRate) throws IOException {
        int channels = 1;
        int bits = 16;
        long byteRate = (long) sampleRate * channels * bits / 8;
        long total = dataLength + 36;
        byte[] h = new byte[44];
        System.arraycopy(new byte[]{'R', 'I', 'F', 'F'}, 0, h, 0, 4);
        putInt(h, 4, total);
        System.arraycopy(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}, 0, h, 8, 8);
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = (byte) channels;
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        h[32] = (byte) (channels * bits / 8);
        h[34] = (byte) bits;
        System.arraycopy(new byte[]{'d', 'a', 't', 'a'}, 0, h, 36, 4);
        putInt(h, 40, dataLength);
        out.write(h);
    }

    private static void putInt(byte[] b, int off, long v) {
        b[off] = (byte) (v & 0xff);
        b[off + 1] = (byte) ((v >> 8) & 0xff);
        b[off + 2] = (byte) ((v >> 16) & 0xff);
        b[off + 3] = (byte) ((v >> 24) & 0xff);
    }
}
