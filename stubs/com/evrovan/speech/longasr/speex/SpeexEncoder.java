// Stand-in for the voice SDK's native Speex encoder (a vendor native library that can't be had).
// It keeps the encoder's call shape (1280-sample frames in, bytes out) and hands the frame on as
// 16-bit little-endian PCM; the voice-service stand-in reads it the same way.
package com.evrovan.speech.longasr.speex;

public class SpeexEncoder {
    private boolean destroyed;

    public byte[] encode(short[] frame) {
        if (destroyed || frame == null) {
            return null;
        }
        byte[] out = new byte[frame.length * 2];
        for (int i = 0; i < frame.length; i++) {
            out[2 * i] = (byte) frame[i];
            out[2 * i + 1] = (byte) (frame[i] >> 8);
        }
        return out;
    }

    public void destroy() {
        destroyed = true;
    }
}
