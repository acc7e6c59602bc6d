/*
 * Carries a contact that was just deselected, its list position and a flag string, for event
 * subscribers to act on.
 */
package com.evrovan.xiaop_android.business.contacts.select;

public class ContactUnSelectedEvent {

    public final ContactData contact;
    public int mPosition;
    public String flag;

    public ContactUnSelectedEvent(ContactData contact, int position, String flag) {
        this.contact = contact;
        this.mPosition = position;
        this.flag = flag;
    }
}
