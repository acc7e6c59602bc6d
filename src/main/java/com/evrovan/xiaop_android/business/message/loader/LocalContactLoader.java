/*
 * Turns a given contact list into non-clickable buddy rows, skipping entries without a buddy, and
 * emits them as one list.
 */
package com.evrovan.xiaop_android.business.message.loader;

import com.evrovan.xiaop_android.business.contacts.ContactListData;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;

public class LocalContactLoader extends ContactLoader {

    /**
     * Read on each doLoadData call; it is used as passed and is not copied here.
     */
    List<ContactListData> mContactListData;

    public LocalContactLoader(List<ContactListData> contactListDatas) {
        mContactListData = contactListDatas;
    }

    @Override
    protected Observable<List<ContactData>> doLoadData() {
        List<ContactData> result = new LinkedList<ContactData>();

        for (int i = 0; i < mContactListData.size(); i++) {
            ContactListData contactListData = mContactListData.get(i);
            if (contactListData.buddy != null) {
                BuddyContactData buddyContactData = new BuddyContactData(contactListData.buddy);
                result.add(buddyContactData);
            }
        }

        // The list is built when doLoadData is called, not at subscription, because just wraps a
        // value that is already computed.
        return Observable.just(result);
    }
}
