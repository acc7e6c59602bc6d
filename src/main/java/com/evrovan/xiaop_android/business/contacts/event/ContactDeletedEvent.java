/*
 * Event carrying the Buddy of a deleted contact, fixed at construction.
 */
package com.evrovan.xiaop_android.business.contacts.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Buddy;

public class ContactDeletedEvent {

    public final Buddy contact;

    public ContactDeletedEvent(Buddy contact) {
        this.contact = contact;
    }

}
