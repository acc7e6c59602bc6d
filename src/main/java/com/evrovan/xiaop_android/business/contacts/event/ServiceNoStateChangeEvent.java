/*
 * Event naming the sid of a service account whose state changed; isSameTopic compares a sid, or a
 * topic's sid, with it, and a null topic never matches.
 */
package com.evrovan.xiaop_android.business.contacts.event;

import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class ServiceNoStateChangeEvent {
    public String sid;

    public ServiceNoStateChangeEvent(){}

    public ServiceNoStateChangeEvent(String sid){
        this.sid = sid;
    }

    public boolean isSameTopic(Topic p_topic) {
        return p_topic == null ? false : isSameTopic(p_topic.getSid());
    }

    public boolean isSameTopic(String p_sid) {
        return Strings.equals(p_sid, sid);
    }
}
