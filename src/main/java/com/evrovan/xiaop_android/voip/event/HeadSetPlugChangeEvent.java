/*
 * Event object holding whether a headset is plugged in; the no-argument constructor leaves it
 * false.
 */
package com.evrovan.xiaop_android.voip.event;

/**
 * Model data
 */
final public class HeadSetPlugChangeEvent {

    public boolean isHeadsetPluggedIn;

    public HeadSetPlugChangeEvent() {
    }

    public HeadSetPlugChangeEvent(boolean isHeadsetPluggedIn) {
        this.isHeadsetPluggedIn = isHeadsetPluggedIn;
    }
}
