package com.evrovan.speech.sogovad;

public interface VadDetectorCallback {
    void onCallback(int code, String msg, Object extra);

    void onVadProcessed(boolean isValid, short[] voice, int sn, long start, long end, Object extra);
}
