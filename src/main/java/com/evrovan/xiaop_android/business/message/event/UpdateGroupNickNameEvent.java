/*
 * Carries the user's own nickname within the group named by sid.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

/**
 * 设置自己在群内的昵称改变
 */

public class UpdateGroupNickNameEvent {
    public UpdateGroupNickNameEvent(){};

    /**
     * Takes the sid first and then the nickname.
     */
    public UpdateGroupNickNameEvent(String sid, String groupNickName){
        this.groupNickName = groupNickName;
        this.sid = sid;
    }

    public String sid;

    public String groupNickName;


    public boolean isSameTopic(Topic topic) {
        return isSameTopic(topic == null ? null : topic.getSid());
    }

    public boolean isSameTopic(String sid) {
        // Matches sids while ignoring case. Identity lets null match null, so a null topic matches
        // an event whose sid is unset, such as one built with the empty constructor.
        return this.sid == sid || sid != null && sid.equalsIgnoreCase(this.sid);
    }

}
