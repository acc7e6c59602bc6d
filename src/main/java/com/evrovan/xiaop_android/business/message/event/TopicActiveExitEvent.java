/*
 * Names by sid the topic that was actively exited and matches topics case-insensitively.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

/**
 * 主动退出群组事件
 */

public class TopicActiveExitEvent {
    public TopicActiveExitEvent() {
    }

    public TopicActiveExitEvent(String sid) {
        this.sid = sid;
    }

    public String sid;


    public boolean isSameTopic(Topic topic) {
       // A null topic never matches here, even when the stored sid is null.
       return topic != null && isSameTopic(topic.getSid());
    }

    public boolean isSameTopic(String sid) {
        // Identity comparison lets two null sids match before the case-insensitive check runs.
        return sid == this.sid || sid != null && sid.equalsIgnoreCase(this.sid);
    }
}
