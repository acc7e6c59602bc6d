/*
 * Holds the Message to quote in a public field assigned by its only constructor.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 消息引用事件
 */

public class QuoteMessageEvent {
    public QuoteMessageEvent( Message quoteMessage) {
        this.quoteMessage = quoteMessage;
    }
    public Message quoteMessage;
}
