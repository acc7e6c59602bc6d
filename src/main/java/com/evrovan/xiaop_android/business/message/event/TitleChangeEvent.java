/*
 * Carries a new title for the topic named by sid.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

/**
 * 标题名称改变事件
 */

public class TitleChangeEvent {
    public TitleChangeEvent(){};

    /**
     * Takes the title first and then the sid.
     */
    public TitleChangeEvent(String title, String sid){
        this.newTitle = title;
        this.sid = sid;
    }

    public String sid;

    public String newTitle;


    public boolean isSameTopic(Topic topic) {
        return isSameTopic(topic == null ? null : topic.getSid());
    }

    public boolean isSameTopic(String sid) {
        // Matches sids while ignoring case. The identity check lets two nulls match, so a null
        // topic matches an event built with the empty constructor.
        return this.sid == sid || sid != null && sid.equalsIgnoreCase(this.sid);
    }

}
