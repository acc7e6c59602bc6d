/*
 * Sticky event posted by DynamicCodeManager: seconds is 0 when a new code is set and 55 to 59
 * during the countdown to the next one.
 */
package com.evrovan.xiaop_android.vpn.event;

/**
 * 动态码改变事件
 */

public class DynamicCodeChangeEvent {

    public long seconds;

    public DynamicCodeChangeEvent() {
        this.seconds = 0;
    }

    public DynamicCodeChangeEvent(long seconds) {
        this.seconds = seconds;
    }
}
