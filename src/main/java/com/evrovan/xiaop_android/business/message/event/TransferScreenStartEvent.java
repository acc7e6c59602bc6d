/*
 * Reports whether starting the screen transfer succeeded; the no-argument constructor leaves
 * isSuccess false.
 */
package com.evrovan.xiaop_android.business.message.event;

/**
 * 群投屏开启事件
 */
public class TransferScreenStartEvent {
    public TransferScreenStartEvent() {
    }

    public TransferScreenStartEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess;
}
