/*
 * Holds the quoted Message in a public mutable field set by the only constructor.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 消息引用动画事件
 */

public class QuoteAnimEvent {
    public QuoteAnimEvent( Message quoteMessage) {
        this.quoteMessage = quoteMessage;
    }
    public Message quoteMessage;
}
