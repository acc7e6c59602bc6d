/*
 * Adapts an AtContactEvent and its topic into a ContactData row that carries only an id, a session
 * id and a name. setAtContactEvent fills those fields and returns the same instance, so it can be
 * chained after construction.
 */
package com.evrovan.xiaop_android.business.message.loader;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.event.AtContactEvent;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class AtContactData extends ContactData {

    private String uid;
    private String sid;
    private String name;

    /**
     * Each argument is applied only when non-null, so a null event or topic leaves the earlier
     * uid, name or sid in place.
     */
    public AtContactData setAtContactEvent(Topic topic, AtContactEvent atContactEvent) {
        if(atContactEvent!=null){
            uid = atContactEvent.getUid();
            name = atContactEvent.getName();
        }

        if(topic!=null){
            sid = topic.getSid();
        }
        return this;
    }
    @Override
    public String getId() {
        return uid;
    }

    @Override
    public String getSid() {
        return sid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public String getPinyin() {
        return null;
    }

    @Override
    public String getDepartment() {
        return null;
    }

}
