package com.evrovan.xiaop_android.business.event;

/**
 * The messages of a conversation were read: clear its unread count (and tell the server).
 */
public class CleanMessageEvent {

    private final String sid;

    public CleanMessageEvent(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }
}
