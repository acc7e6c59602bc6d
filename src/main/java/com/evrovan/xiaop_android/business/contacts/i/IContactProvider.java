/*
 * Lets a contact list obtain its ContactLoader and the currently selected contacts from whoever
 * implements it.
 */
package com.evrovan.xiaop_android.business.contacts.i;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;

import java.util.List;

/**
 * 通用联系人列表
 */
public interface IContactProvider {

    public ContactLoader getContactLoader();

    public List<ContactData> getSelectedContactList();

}
