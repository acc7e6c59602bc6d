package com.evrovan.speech.sogovad;

public enum VadTip {
    MSG_SPEECH_START(1, "speech start");

    public final int code;
    public final String msg;

    VadTip(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
