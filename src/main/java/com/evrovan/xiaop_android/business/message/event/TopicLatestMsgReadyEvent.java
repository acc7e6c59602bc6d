/*
 * Names by sid a topic whose latest message is ready; isSameTopic lets receivers filter for their
 * own topic.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

/**
 * 会话最新消息准备好了
 */

public class TopicLatestMsgReadyEvent {
    public TopicLatestMsgReadyEvent(String sid) {
        this.sid = sid;
    }

    public String sid;

    public boolean isSameTopic(Topic topic) {
        // Rejects a null topic before reading its sid.
        return topic != null && isSameTopic(topic.getSid());
    }

    public boolean isSameTopic(String sid) {
        return Strings.equals(sid, this.sid);
    }
}
