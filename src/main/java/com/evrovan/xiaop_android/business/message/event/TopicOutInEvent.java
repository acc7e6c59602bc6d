/*
 * Pairs a topic sid with isKickOut, which is true for removal from the group and false for
 * rejoining.
 */
package com.evrovan.xiaop_android.business.message.event;

/**
 * 群成员移除 或 重新加入事件
 */

public final class TopicOutInEvent {
    public TopicOutInEvent() {
    }

    public TopicOutInEvent(String sid, boolean isKickOut) {
        this.sid = sid;
        this.isKickOut = isKickOut;
    }

    public String sid;
    public boolean isKickOut;

}
