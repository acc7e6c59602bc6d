/*
 * Produces the same buddy rows as the plain local loader, with one fixed clickable row on top.
 * loadFixedTopData builds that row by hand. doLoadData converts each entry that has a buddy into a
 * non-clickable BuddyContactData and emits the whole list at once.
 */
package com.evrovan.xiaop_android.business.message.loader;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.ContactListData;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;

public class LocalContactWithGroupLoader extends ContactLoader {

    List<ContactListData> mContactListData;

    public LocalContactWithGroupLoader(List<ContactListData> contactListDatas) {
        mContactListData = contactListDatas;
    }

    @Override
    public List<ContactData> loadFixedTopData() {
        List<ContactData> contactDataList = new LinkedList<>();
        // Only this row is clickable; clicking it posts a StartGroupContactEvent through
        // BuddyContactData.
        BuddyContactData createGroup = new BuddyContactData(true); //是否是 可点击 的 .
        createGroup.setId("createGroup");
        createGroup.setName("选择群聊");
        createGroup.setNoHeadIcon(true);
        // The row has no backing record, so its id, name, empty pinyin, icon setting and arrow are
        // all set explicitly.
        createGroup.setPinyin("");
        createGroup.setCustomRightDrawable(R.drawable.arrow_right);
        createGroup.setFixed(true);
        contactDataList.add(createGroup);

        return contactDataList;
    }

    //通讯录联系人加载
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

        return Observable.just(result);
    }

}
