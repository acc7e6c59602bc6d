package com.evrovan.xiaop_android.redpackage.event;

/**
 * Posted when a packet's payment ended: result tells whether it was paid and sent.
 */
public class RedpackagePaySuccessEvent {
    private final boolean result;

    public RedpackagePaySuccessEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
