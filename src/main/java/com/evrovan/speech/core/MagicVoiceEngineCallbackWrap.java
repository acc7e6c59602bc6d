package com.evrovan.speech.core;

/**
 * Does nothing on every event; subclasses override what they need.
 */
public abstract class MagicVoiceEngineCallbackWrap implements MagicVoiceEngineCallback {
    @Override
    public void onCaptureVoice(short[] voice, int pkgId) {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }

    @Override
    public void anyThing(int code, String msg) {
    }

    @Override
    public void onFinish(String magicVoicePath, String asrRes) {
    }

    @Override
    public void onExternalVoiceEnd() {
    }
}
