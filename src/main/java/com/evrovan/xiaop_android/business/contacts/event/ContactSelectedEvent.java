/*
 * Mutable event for a click in the local contact list, carrying a contact Uri and a phone number;
 * the no-argument constructor sets neither, and the Uri constructor leaves the number null.
 */
package com.evrovan.xiaop_android.business.contacts.event;

import android.net.Uri;

/**
 * 本地联系人list点击事件
 */
public class ContactSelectedEvent{

    private Uri contactUri;
    private String phoneNum;

    public ContactSelectedEvent() {
    }

    public ContactSelectedEvent(Uri contactUri) {
        this.contactUri = contactUri;
    }

    public Uri getContactUri() {

        return contactUri;
    }

    public void setContactUri(Uri contactUri) {
        this.contactUri = contactUri;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
