/*
 * Mutable holder of an SID string and the two int fields CT and UCT, with plain getters and
 * setters; it matches UnreadInfoBean without the unrecv and unread fields.
 */
package com.evrovan.xiaop_android.business.message.model;

/**
 * 获取未读消息
 */
public class UnreadMsgBean {
    private String SID;
    private int CT;
    private int UCT;

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }

    public int getCT() {
        return CT;
    }

    public void setCT(int CT) {
        this.CT = CT;
    }

    public int getUCT() {
        return UCT;
    }

    public void setUCT(int UCT) {
        this.UCT = UCT;
    }
}
