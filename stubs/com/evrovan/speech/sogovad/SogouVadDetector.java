// Stand-in for the voice SDK's native voice-activity detector (a vendor native library that can't be
// had): a plain energy detector. Frames of 320 samples (20 ms at 16 kHz); speech starts at the first
// frame whose RMS passes the threshold, after which every frame counts as speech.
package com.evrovan.speech.sogovad;

public class SogouVadDetector implements IVadDetector {
    private static final int FRAME = 320;
    private static final double THRESHOLD = 500;
    private VadDetectorCallback callback;
    private boolean speech;
    private long frames;

    @Override
    public void registCallback(VadDetectorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setParameter(String key, float value) {
    }

    @Override
    public void init(Object extra) {
        speech = false;
        frames = 0;
    }

    @Override
    public int getValidDataLength() {
        return FRAME;
    }

    @Override
    public void detect(short[] voice, int sn, Object extra) {
        double sum = 0;
        for (short s : voice) {
            sum += (double) s * s;
        }
        boolean loud = voice.length > 0 && Math.sqrt(sum / voice.length) >= THRESHOLD;
        long start = frames * 20;
        frames++;
        if (loud && !speech) {
            speech = true;
            if (callback != null) {
                callback.onCallback(VadTip.MSG_SPEECH_START.code, VadTip.MSG_SPEECH_START.msg, extra);
            }
        }
        if (callback != null) {
            callback.onVadProcessed(speech, voice, sn, start, start + 20, extra);
        }
    }

    @Override
    public void release(Object extra) {
        callback = null;
    }
}
