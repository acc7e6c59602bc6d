/*
 * Local contact loader whose fixed top data is three entries: MyComputerContactData,
 * ServiceNoContactData and GroupChatContactData, in that order.
 */
package com.evrovan.xiaop_android.business.contacts.loader;

import com.evrovan.xiaop_android.business.contacts.ContactListData;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.loader.GroupChatContactData;
import com.evrovan.xiaop_android.business.message.loader.LocalContactLoader;
import com.evrovan.xiaop_android.business.message.loader.MyComputerContactData;
import com.evrovan.xiaop_android.business.message.loader.ServiceNoContactData;

import java.util.LinkedList;
import java.util.List;

public class MyContactLoader extends LocalContactLoader {
    /**
     * The given contact list data is handed straight to LocalContactLoader.
     */
    public MyContactLoader(List<ContactListData> contactListData) {
        super(contactListData);
    }

    @Override
    public List<ContactData> loadFixedTopData() {

        // A new list is built on each call, so a caller may change it without affecting later
        // calls.
        List<ContactData> contactDataList = new LinkedList<>();
        contactDataList.add(new MyComputerContactData());
        contactDataList.add(new ServiceNoContactData());
        contactDataList.add(new GroupChatContactData());

        return contactDataList;
    }
}
