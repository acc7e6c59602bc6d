package com.evrovan.speech.sogovad;

/**
 * 语音端点检测
 */
public interface IVadDetector {
    void registCallback(VadDetectorCallback callback);

    void setParameter(String key, float value);

    void init(Object extra);

    /** The frame size (samples) detect() takes. */
    int getValidDataLength();

    void detect(short[] voice, int sn, Object extra);

    void release(Object extra);
}
