/*
 * Mutable holder for an unread-message record, with getters and setters that do nothing beyond
 * assignment.
 */
package com.evrovan.xiaop_android.business.message.model;

/**
 * 获取未读消息
 */
public class UnreadInfoBean {
    private String sid;
    private int CT;
    private int UCT;
    /**
     * This field and unread both start at -1 rather than 0, so a value that was never set can be
     * told apart from an explicit zero.
     */
    private int unrecv = -1;
    private int unread = -1;

    public String getSID() {
        return sid;
    }

    public void setSID(String SID) {
        this.sid = SID;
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

    public int getUnrecv() {
        return unrecv;
    }

    public void setUnrecv(int unrecv) {
        this.unrecv = unrecv;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
