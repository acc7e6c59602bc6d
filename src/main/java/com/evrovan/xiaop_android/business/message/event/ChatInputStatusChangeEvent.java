/*
 * Pairs a topic sid with an integer status. Both are set through either constructor or through the
 * setters, which return this so calls can be chained. Receivers call isStartInput, which is true
 * only when status is 0, and match their topic by sid.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.util.basic.Objects;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class ChatInputStatusChangeEvent {
    public ChatInputStatusChangeEvent() {
    }

    public ChatInputStatusChangeEvent(String sid, int status) {
        this.sid = sid;
        this.status = status;
    }

    public ChatInputStatusChangeEvent setSid(String sid) {
        this.sid = sid;
        return this;
    }

    public ChatInputStatusChangeEvent setStatus(int status) {
        this.status = status;
        return this;
    }

    public boolean isStartInput() {
        return status == 0;
    }

    /**
     * A null topic never matches; otherwise its sid goes to the String overload below.
     */
    public boolean isSameTopic(Topic topic) {
        return topic != null && isSameTopic(topic.getSid());
    }

    /**
     * Compares the stored sid through the project's Objects.equals helper.
     */
    public boolean isSameTopic(String sid) {
        return Objects.equals(sid, this.sid);
    }

    public String sid;
    public int status;
}
