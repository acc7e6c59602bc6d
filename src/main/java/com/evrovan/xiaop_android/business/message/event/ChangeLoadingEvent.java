/*
 * Holds one mutable flag, which starts false; isShow reads it and setShow writes it.
 */
package com.evrovan.xiaop_android.business.message.event;

public class ChangeLoadingEvent {
    boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
