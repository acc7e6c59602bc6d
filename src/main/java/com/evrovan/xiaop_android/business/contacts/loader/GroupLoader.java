/*
 * Loads the group list from the service and turns each GroupDetailBean into a GroupData entry,
 * keeping the server's order.
 */
package com.evrovan.xiaop_android.business.contacts.loader;

import com.evrovan.xiaop_android.business.contacts.model.bean.GroupData;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.message.model.GroupDetailBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;

public class GroupLoader extends ContactLoader {

    /**
     * Only delegates to the base class, so the fixed top entries are the same as ContactLoader's.
     */
    @Override
    public List<ContactData> loadFixedTopData() {

        return super.loadFixedTopData();
    }

    @Override
    protected Observable<List<ContactData>> doLoadData() {

        return XiaopServiceWrapper.getDefault().getGroupList()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .map(groupList -> {
                    // One GroupData per bean, in list order; an empty group list gives an empty
                    // result.
                    List<ContactData> list  = new LinkedList<>();
                    for (GroupDetailBean groupDetailBean: groupList) {
                        GroupData groupData = new GroupData(groupDetailBean);
                        list.add(groupData);
                    }
                    return list;
                });
    }
}
