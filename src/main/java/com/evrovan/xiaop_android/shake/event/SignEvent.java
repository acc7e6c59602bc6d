package com.evrovan.xiaop_android.shake.event;

/**
 * A shake sign-in succeeded; carries the sign code the sign-in page is opened with.
 */
public class SignEvent {
    private final String result;

    public SignEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
