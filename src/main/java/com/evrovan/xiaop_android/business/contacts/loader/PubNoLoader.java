/*
 * Loads the account list returned by getMyPubNoList and turns each PubNoInfoBean into a PubNoData
 * entry, in the order received.
 */
package com.evrovan.xiaop_android.business.contacts.loader;

import com.evrovan.xiaop_android.business.contacts.model.bean.PubNoData;
import com.evrovan.xiaop_android.business.contacts.model.bean.PubNoInfoBean;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;

public class PubNoLoader extends ContactLoader {

    @Override
    protected Observable<List<ContactData>> doLoadData() {
        // Only this one request is made; no further calls are issued for more entries.
        return XiaopServiceWrapper.getDefault().getMyPubNoList(0, 100, 0)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .map(pubnoList -> {
                    // One PubNoData per bean; an empty response gives an empty list.
                    List<ContactData> list  = new LinkedList<>();
                    for (PubNoInfoBean pubNoInfoBean: pubnoList) {
                        PubNoData pubNoData = new PubNoData(pubNoInfoBean);
                        list.add(pubNoData);
                    }
                    return list;
                });
    }
}
