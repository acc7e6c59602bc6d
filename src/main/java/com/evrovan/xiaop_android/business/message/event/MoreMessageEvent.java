/*
 * Wraps one boolean that is set at construction and can be changed later through setEnter;
 * receivers read it through isEnter.
 */
package com.evrovan.xiaop_android.business.message.event;

public class MoreMessageEvent {


    /**
     * true 进入多选消息状态
     * false  取消多选消息状态
     */
    private boolean isEnter;

    public MoreMessageEvent(boolean isEnter) {
        this.isEnter = isEnter;
    }

    public boolean isEnter() {
        return isEnter;
    }

    public void setEnter(boolean enter) {
        isEnter = enter;
    }
}
