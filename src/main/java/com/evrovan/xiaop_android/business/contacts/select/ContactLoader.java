/*
 * Loads contacts once through the subclass's doLoadData, sorts them by pinyin, puts the fixed top
 * entries first and caches the result in mContacts. While mDataReady is true, loadData re-emits
 * the cache. Otherwise it subscribes on getLoadingScheduler, maps the result through onDataLoaded
 * and delivers it on the Android main thread. Calling setDataReady(false) makes the next loadData
 * load again. Selected contacts are held separately in mSelectedContacts.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/***
 * Contact M & Loader
 */
public abstract class ContactLoader {
    private boolean mDataReady = false;

    public List<ContactData> mContacts = new ArrayList<>();

    public List<ContactData> mSelectedContacts = new ArrayList<>();

    /**
     * A null argument is ignored and the previous list is kept. Otherwise the caller's list object
     * itself is stored.
     */
    public void setSelectedContact(List<ContactData> selectedContact) {
        if (selectedContact != null) {
            mSelectedContacts = selectedContact;
        }
    }

    public static void sortContactList(List<ContactData> contacts){
        // Null or empty pinyin sorts after any non-empty pinyin, two empty values compare equal,
        // and the rest compare case-insensitively. For example, "b", "", "A" sorts to "A", "b",
        // "". Collections.sort is stable, so empty entries keep their input order.
        Collections.sort(contacts, (ct1, ct2) -> {
            String py1 = ct1.getPinyin();
            String py2 = ct2.getPinyin();

            if (TextUtils.isEmpty(py1) && !TextUtils.isEmpty(py2))
                return 1;
            else if (!TextUtils.isEmpty(py1) && TextUtils.isEmpty(py2))
                return -1;
            else if (TextUtils.isEmpty(py1))
                return 0;
            else
                return py1.compareToIgnoreCase(py2);
        });
    }
    /**
     * A null input returns null and leaves both the cache and the ready flag unchanged. Otherwise
     * the contents of the same mContacts list are replaced, and that list is returned.
     */
    protected List<ContactData> onDataLoaded(List<ContactData> dataGroups) {
        if (dataGroups != null) {
            mContacts.clear();
            mContacts.addAll(dataGroups);
            sortContactList(mContacts);
            // Fixed entries are inserted after sorting so they stay at the top whatever their
            // pinyin, in the order loadFixedTopData gives.
            mContacts.addAll(0,loadFixedTopData());
            mDataReady = true;
        } else {
            return null;
        }
        return mContacts;
    }

    public List<ContactData> loadFixedTopData(){
        return new LinkedList<>();
    }

    protected abstract Observable<List<ContactData>> doLoadData();

    public final Observable<List<ContactData>> loadData() {
        // The cached path skips doLoadData and the loading scheduler, and emits the live mContacts
        // instance.
        if (mDataReady) {
            return Observable.just(mContacts)
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return doLoadData()
                .subscribeOn(getLoadingScheduler())
                .map(this::onDataLoaded)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Defaults to the RxJava IO scheduler. Subclasses can override this to load doLoadData on a
     * different scheduler.
     */
    protected Scheduler getLoadingScheduler() {
        return Schedulers.io();
    }

    public void setDataReady(boolean dataReady) {
        mDataReady = dataReady;
    }
}
