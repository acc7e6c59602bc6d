/*
 * Carries a final Message and an isRefresh flag; the no-argument form leaves them null and false.
 * Receivers filter with isSameMessage, which relies on Message.equals, or with isSameTopic, which
 * compares the message's sid.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.util.basic.Objects;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

/**
 * 消息状态改变事件
 */

public class MessageStatusChangeEvent {
    public MessageStatusChangeEvent() {
        this.message = null;
        this.isRefresh = false;
    }

    public MessageStatusChangeEvent(Message message, boolean isRefresh) {
        this.message = message;
        this.isRefresh = isRefresh;
    }

    public final Message message;
    public final boolean isRefresh;

    public boolean isSameMessage(Message msg){
        // A null argument returns false before equals is called.
        return msg != null && msg.equals(message);
    }

    public boolean isSameTopic(Topic topic) {
        return topic != null && isSameTopic(topic.getSid());
    }
    public boolean isSameTopic(String sid) {
        // A null message never matches, so an event from the empty constructor matches no topic.
        return message != null && Objects.equals(sid, message.getSid());
    }
}
