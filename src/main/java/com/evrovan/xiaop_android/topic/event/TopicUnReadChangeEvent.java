/*
 * Names the one topic, by sid, whose unread state changed, so receivers can test a Topic or a sid
 * against it.
 */
package com.evrovan.xiaop_android.topic.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class TopicUnReadChangeEvent {

    public String sid;

    public TopicUnReadChangeEvent() {
    }

    public TopicUnReadChangeEvent(String sid) {
        this.sid = sid;
    }

    public boolean isSameTopic(Topic topic) {
        if (topic == null) {
            return false;
        }
        return isSmaeTopic(topic.getSid());
    }

    public boolean isSmaeTopic(String sid) {
        // The reference test covers both sids being null; otherwise case is ignored, so "AbC"
        // matches "abc".
        if (sid == this.sid || (sid != null && sid.equalsIgnoreCase(this.sid))) {
            return true;
        }
        return false;
    }


}
