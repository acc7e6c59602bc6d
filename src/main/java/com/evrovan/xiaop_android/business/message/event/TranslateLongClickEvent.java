/*
 * Pairs a Message with whether the long press on its translation is down; both fields are public
 * and mutable.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 翻译消息的长按事件
 */
public class TranslateLongClickEvent {
    public TranslateLongClickEvent() {
    }

    public TranslateLongClickEvent(Message message, boolean isLongClickDown) {
        this.message = message;
        this.isLongClickDown = isLongClickDown;
    }

    public Message message;

    /**
     * Stays false unless the two-argument constructor sets it.
     */
    public boolean isLongClickDown = false;
}
