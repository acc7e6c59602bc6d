/*
 * Event that carries a cancel flag and a callback data string for an opinion action; both values
 * are set in the constructor and can be changed through setters.
 */
package com.evrovan.xiaop_android.business.mywork.event;

public class OpinionControlEvent {
    private boolean isCancel;
    private String callBackData;

    public OpinionControlEvent(boolean isCancel, String callBackData){
        this.isCancel = isCancel;
        this.callBackData = callBackData;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public String getCallBackData() {
        return callBackData;
    }

    public void setCallBackData(String callBackData) {
        this.callBackData = callBackData;
    }
}
