/*
 * Pairs the contact list screen with its presenter: the presenter loads contacts from the local
 * database or the server and pushes ready rows to onContactListChanged, while showRefreshing
 * drives the pull-to-refresh indicator.
 */
package com.evrovan.xiaop_android.business.contacts;

import com.evrovan.xiaop_android.base.IPresenter;
import com.evrovan.xiaop_android.base.IView;

import java.util.List;

public interface ContactListContract {
    interface ContactListView extends IView {

        void onContactListChanged(List<ContactListData> list);

        void showRefreshing(boolean b);
    }

    interface ContactListPresenter extends IPresenter<ContactListView> {

        void loadContactsFromDB();

        void loadContactsFromServer();

    }
}
