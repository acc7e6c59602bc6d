/*
 * Event carrying the Buddy of a contact that was added; the field is final.
 */
package com.evrovan.xiaop_android.business.contacts.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Buddy;

/**
 * Description: 联系人添加事件
 */

public class ContactAddedEvent {

    public final Buddy contact;

    public ContactAddedEvent(Buddy contact) {
        this.contact = contact;
    }
}
