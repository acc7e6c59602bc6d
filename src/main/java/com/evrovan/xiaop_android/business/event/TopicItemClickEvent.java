/*
 * Wraps a single Topic as an event payload; getTopic and setTopic read and replace it.
 */
package com.evrovan.xiaop_android.business.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class TopicItemClickEvent {
    private Topic mTopic;

    public TopicItemClickEvent(Topic topic) {
        this.mTopic = topic;
    }

    public Topic getTopic() {
        return this.mTopic;
    }

    public void setTopic(Topic topic) {
        this.mTopic = topic;
    }
}
