/*
 * Carries the clicked contact in a public field; the no-argument constructor leaves it null.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;

public class DiskContactClickEvent {

    public ContactData contactData;

    public DiskContactClickEvent() {

    }

    public DiskContactClickEvent(ContactData contactData) {
        this.contactData = contactData;
    }
}
