/*
 * Carries a new group name for the topic named by sid.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

/**
 * 群名称发生改变
 */

public class UpdateGroupNameEvent {
    public UpdateGroupNameEvent(){};

    /**
     * Takes the sid first and then the name, the reverse of TitleChangeEvent's constructor.
     */
    public UpdateGroupNameEvent(String sid, String groupName){
        this.groupName = groupName;
        this.sid = sid;
    }

    public String sid;

    public String groupName;


    public boolean isSameTopic(Topic topic) {
        return isSameTopic(topic == null ? null : topic.getSid());
    }

    public boolean isSameTopic(String sid) {
        // Matches sids while ignoring case; two nulls also match, which is what a null topic
        // produces through the overload above.
        return this.sid == sid || sid != null && sid.equalsIgnoreCase(this.sid);
    }

}
