/*
 * Names a topic by sid and lets a receiver test whether a given topic or sid matches it.
 */
package com.evrovan.xiaop_android.business.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class NewTopicReceivedEvent {
    public String sid;

    public NewTopicReceivedEvent() {
    }

    public NewTopicReceivedEvent(String sid) {
        this.sid = sid;
    }

    public boolean isSameTopic(Topic topic) {
        return isSameTopic(null == topic ? null : topic.getSid());
    }

    /**
     * Compares case-insensitively, so "AB" matches "ab"; a null sid here and a null stored sid
     * also match, through the reference check.
     */
    public boolean isSameTopic(String sid) {
        return this.sid == sid || (null != sid && sid.equalsIgnoreCase(this.sid));
    }
}
