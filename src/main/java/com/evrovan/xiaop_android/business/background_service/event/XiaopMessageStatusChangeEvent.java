/*
 * Carries one Status value for EventBus subscribers; the enum lists the connection states plus the
 * receiving and finished stages of message intake.
 */
package com.evrovan.xiaop_android.business.background_service.event;

public class XiaopMessageStatusChangeEvent {
    Status mStatus;

    public XiaopMessageStatusChangeEvent(Status status) {
        mStatus = status;
    }

    public Status getmStatus() {
        return mStatus;
    }

    public void setmStatus(Status mStatus) {
        this.mStatus = mStatus;
    }

    //    当前状态
    public enum Status{
        DISCONNECT,
        CONNECTED,
        CONNECTING,
        RECEIVING_MESSAGE,
        RECEIVE_FINISHED
    }
}
