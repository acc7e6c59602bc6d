/*
 * Carries a Topic, exposes its sid, and matches other topics or sids against it.
 */
package com.evrovan.xiaop_android.business.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class TopicMuteChangeEvent {
    public Topic topic;

    public TopicMuteChangeEvent(Topic topic) {
        this.topic = topic;
    }

    public String sid() {
        return null == topic ? null : topic.getSid();
    }

    /**
     * The same object matches first. Otherwise sids compare case-insensitively, and a null
     * argument matches when the stored topic or its sid is null.
     */
    public boolean isSameTopic(Topic topic) {
        return (this.topic == topic) || isSameTopic(null == topic ? null : topic.getSid());
    }

    public boolean isSameTopic(String sid) {
        String muteSid = sid();
        return muteSid == sid || (null != sid && sid.equalsIgnoreCase(muteSid));
    }
}
