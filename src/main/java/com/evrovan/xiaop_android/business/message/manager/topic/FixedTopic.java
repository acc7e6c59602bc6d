/*
 * Handles conversations whose sids begin with "x-". It relies entirely on GroupTopic's behaviour
 * and only changes the type code and s parameter.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class FixedTopic extends GroupTopic {

    public FixedTopic(Topic topic) {
        mTopic = topic;
    }

    public static boolean checkCondition(String sid) {
        // Matches a non-null sid beginning with "x-", for example "x-1".
        return (sid != null && sid.length() > 0) && sid.startsWith("x-");
    }

    @Override
    public int getTopicType() {
        return 6;
    }

    @Override
    public String getSParameter() {
        return "11";
    }

    @Override
    public void dealMessage(BaseMessage message) {
    }
}
