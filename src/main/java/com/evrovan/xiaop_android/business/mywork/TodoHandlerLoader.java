package com.evrovan.xiaop_android.business.mywork;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.contacts.select.UserContactData;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class TodoHandlerLoader extends ContactLoader {
    private String mCode;
    public TodoHandlerLoader(String code) {
        mCode = code;
    }

    @Override
    protected Observable<List<ContactData>> doLoadData() {
        return XiaopServiceWrapper.getDefault().getTodoHandlers(mCode)
                .flatMap(bean -> {
                    Observable<List<ContactData>> observable;
                    if (bean.status == 0) {
                        // Sized to the number of handlers; an empty handler list yields an empty
                        // result, not an error.
                        List<ContactData> contacts = new ArrayList<>(bean.data.size());
                        for (TodoHandlersBean.Data data:bean.data) {
                            UserContactData user = new UserContactData(data.uid, data.name);
                            contacts.add(user);
                        }
                        observable = Observable.just(contacts);
                    } else {
                        observable = Observable.error(new XiaopServiceException(bean.status, bean.statusText));
                    }
                    return observable;
                });
    }

}
