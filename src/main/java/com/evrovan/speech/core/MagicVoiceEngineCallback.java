package com.evrovan.speech.core;

public interface MagicVoiceEngineCallback {
    /** A recorded packet; pkgId < 0 marks the last one. */
    void onCaptureVoice(short[] voice, int pkgId);

    void onError(int errorCode, String errorMsg);

    void anyThing(int code, String msg);

    /** The changed voice is in magicVoicePath; asrRes is its transcript. */
    void onFinish(String magicVoicePath, String asrRes);

    void onExternalVoiceEnd();
}
