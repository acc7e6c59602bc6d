/*
 * Carries unread totals as plain public counters; each constructor only copies its arguments into
 * the fields.
 */
package com.evrovan.xiaop_android.topic.event;

public class TopicUnReadCountEvent {

    public int unReadCount;

    public int muteUnReadCount;

    //未读通知公告数量
    public int unreadServiceNoSize;

    //未读助手数量
    public int unreadServiceAssistNoSize;

    //未读助手消息数量
    public int unreadServiceAssistCount;

    public TopicUnReadCountEvent() {

    }

    /**
     * The three service-related counters keep their default of 0 with this constructor, so
     * receivers cannot tell an unset count from a real zero.
     */
    public TopicUnReadCountEvent(int unReadCount, int muteUnReadCount) {
        this.unReadCount = unReadCount;
        this.muteUnReadCount = muteUnReadCount;
    }

    public TopicUnReadCountEvent(int unReadCount, int muteUnReadCount, int unreadServiceNoSize, int unreadServiceAssistNoSize, int unreadServiceAssistCount) {
        this.unReadCount = unReadCount;
        this.muteUnReadCount = muteUnReadCount;
        this.unreadServiceNoSize = unreadServiceNoSize;
        this.unreadServiceAssistNoSize = unreadServiceAssistNoSize;
        this.unreadServiceAssistCount = unreadServiceAssistCount;
    }
}
