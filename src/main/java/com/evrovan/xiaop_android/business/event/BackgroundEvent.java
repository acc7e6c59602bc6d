/*
 * Immutable message holding one flag, fixed at construction, for whether background mode applies.
 */
package com.evrovan.xiaop_android.business.event;

public class BackgroundEvent {
    public final boolean isBackground;

    public BackgroundEvent(boolean isBg) {
        this.isBackground = isBg;
    }
}
