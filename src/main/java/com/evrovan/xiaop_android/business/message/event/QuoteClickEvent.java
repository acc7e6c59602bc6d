/*
 * Wraps a clicked Message; receivers call isSameTopic to check the message's sid against their
 * topic.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.util.basic.Objects;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class QuoteClickEvent {
    public QuoteClickEvent(Message message) {
        this.message = message;
    }

    public Message message;

    public boolean isSameTopic(Topic topic) {
        return topic != null && isSameTopic(topic.getSid());
    }
    public boolean isSameTopic(String sid) {
        // Returns false whenever message is null, even when the given sid is also null.
        return message != null && Objects.equals(sid, message.getSid());
    }
}
