/*
 * Contact loader that fetches user records for a fixed array of uids through XiaopServiceWrapper
 * and turns them into contact entries. doLoadData builds the request from the array given to the
 * constructor. A reply with status 0 becomes a list of UserContactData in reply order, and any
 * other status becomes an error observable.
 */
package com.evrovan.xiaop_android.business.mywork;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.contacts.select.UserContactData;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.bean.UserInfoListBean;
import com.evrovan.xiaop_android.business.model.dao.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class UserListLoader extends ContactLoader {

    private final String[] mUids;

    public UserListLoader(String[] uids) {
        mUids = uids;
    }

    @Override
    protected Observable<List<ContactData>> doLoadData() {
        // Arrays.asList wraps the array without copying it, so later changes to the caller's array
        // show up in later loads. A null array throws here.
        List<String> users = Arrays.asList(mUids);
        return XiaopServiceWrapper.getDefault().listUsers(users).flatMap(new Func1<UserInfoListBean, Observable<? extends List<ContactData>>>() {
            @Override
            public Observable<? extends List<ContactData>> call(UserInfoListBean response) {
                // Only status 0 counts as success. Any other status, for example 1, produces a
                // XiaopServiceException carrying status and statusText, which reaches subscribers
                // through the observable and is not thrown.
                if (response.status == 0) {
                    // The list is sized to the number of returned users.
                    List<ContactData> contacts = new ArrayList<>(response.data.size());
                    for (User user : response.data) {
                        UserContactData contact = new UserContactData(user);
                        contacts.add(contact);
                    }
                    return Observable.just(contacts);
                } else {
                    return Observable.error(new XiaopServiceException(response.status, response.statusText));
                }
            }
        });
    }
}
