package com.evrovan.xiaop_android.business.message.event;

/**
 * 艾特联系人事件: insert "@name" for uid into the chat input.
 */
public class AtContactEvent {
    private final String uid;
    private final String name;

    public AtContactEvent(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
