package com.evrovan.xiaop_android.business.message.event;

/**
 * 消息选中状态改变事件: message messageId was (de)selected; messageId -1 turns multi-select mode
 * on or off for every message (selected = on).
 */
public class MessageSelectChangeEvent {
    private final long messageId;
    private final boolean selected;

    public MessageSelectChangeEvent(long messageId, boolean selected) {
        this.messageId = messageId;
        this.selected = selected;
    }

    public long getMessageId() {
        return messageId;
    }

    public boolean isSelected() {
        return selected;
    }
}
