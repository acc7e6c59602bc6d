/*
 * Event with one mutable flag for whether the keyboard is shown.
 */
package com.evrovan.xiaop_android.business.event;

public class KeyboardEvent {
    public boolean isKeyboardShow;

    public KeyboardEvent(boolean isShow) {
        this.isKeyboardShow = isShow;
    }
}
