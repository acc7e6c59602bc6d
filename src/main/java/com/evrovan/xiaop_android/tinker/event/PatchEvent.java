package com.evrovan.xiaop_android.tinker.event;

/**
 * A hot patch finished installing (successfully or not).
 */
public class PatchEvent {

    private final boolean success;

    public PatchEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
