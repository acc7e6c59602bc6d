/*
 * Implements MagicVoiceEngineCallback by forwarding each of the five methods it overrides, with
 * arguments unchanged, to a wrapped callback, and silently dropping the call while that callback
 * is null. Subclasses can override only the methods they need and keep pass-through behavior for
 * the rest.
 */
package com.evrovan.xiaop_android.mv.i;

import com.evrovan.speech.core.MagicVoiceEngineCallback;

/**
 * 适配类，包装一下
 *
 */
public class MagicVoiceEngineCallbackAdapter implements MagicVoiceEngineCallback {

    /**
     * Protected so subclasses can set or replace the target after construction; null is allowed
     * and turns every call into a no-op.
     */
    protected MagicVoiceEngineCallback callback;

    public MagicVoiceEngineCallbackAdapter() {
    }

    public MagicVoiceEngineCallbackAdapter(MagicVoiceEngineCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCaptureVoice(short[] data, int length) {
        if (callback != null) {
            callback.onCaptureVoice(data, length);
        }
    }

    @Override
    public void onError(int errorCode, String err) {
        if (callback != null) {
            callback.onError(errorCode, err);
        }
    }

    @Override
    public void anyThing(int key, String value) {
        if (callback != null) {
            callback.anyThing(key, value);
        }
    }

    @Override
    public void onFinish(String s, String s1) {
        if (callback != null) {
            callback.onFinish(s, s1);
        }
    }

    @Override
    public void onExternalVoiceEnd() {
        if (callback != null) {
            callback.onExternalVoiceEnd();
        }
    }
}
