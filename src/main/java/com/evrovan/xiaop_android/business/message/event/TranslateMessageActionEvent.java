/*
 * Pairs a Message with an integer actionID for the operation; actionID has no defined values here,
 * and the no-argument form leaves it 0.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 翻译消息的操作事件
 */

public class TranslateMessageActionEvent {
    public TranslateMessageActionEvent() {
    }

    public TranslateMessageActionEvent(Message message, int actionID) {
        this.message = message;
        this.actionID = actionID;
    }

    public Message message;
    public int actionID;
}
