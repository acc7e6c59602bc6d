/*
 * Pairs a Message with a flag saying whether the long press is down; both fields are public and
 * mutable.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 消息长按事件
 */
public final class MessageLongClickEvent {
    public MessageLongClickEvent() {
    }

    public MessageLongClickEvent(Message message, boolean isLongClickDown) {
        this.message = message;
        this.isLongClickDown = isLongClickDown;
    }

    public Message message;

    /**
     * Stays false when the no-argument constructor is used.
     */
    public boolean isLongClickDown = false;
}
