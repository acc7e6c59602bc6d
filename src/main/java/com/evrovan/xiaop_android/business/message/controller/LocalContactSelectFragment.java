/*
 * A contact picker built on ContactSelectFragment whose list comes from a contact-list presenter.
 * The newInstance overloads default to multi-select, the title "选择联系人" and a limit of -1, which
 * checkMaxSelectNum treats as no limit. Each overload serialises the preselected contacts to JSON
 * in the arguments, and onCreate parses them back. After the enter animation the presenter loads
 * contacts from the database and from the server. Each list delivered to onContactListChanged
 * becomes a fresh loader with the preselection reapplied, and that loader is pushed to the list
 * fragment.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.business.contacts.ContactListContract;
import com.evrovan.xiaop_android.business.contacts.ContactListData;
import com.evrovan.xiaop_android.business.contacts.ContactListPresenterImpl;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.BuddyContactData;
import com.evrovan.xiaop_android.business.message.loader.LocalContactLoader;

import java.lang.reflect.Type;
import java.util.List;

public class LocalContactSelectFragment extends ContactSelectFragment implements ContactListContract.ContactListView {

    public static LocalContactSelectFragment newInstance(List<ContactData> selectedData) {
        return newInstance(selectedData, true, "选择联系人", -1);
    }

    public static LocalContactSelectFragment newInstance(List<ContactData> selectedData, int maxSelectNum) {
        return newInstance(selectedData, true, "选择联系人", maxSelectNum);
    }

    public static LocalContactSelectFragment newInstance(List<ContactData> selectedData, boolean multiSelect) {
        return newInstance(selectedData, multiSelect, "选择联系人", -1);
    }

    public static LocalContactSelectFragment newInstance(List<ContactData> selectedData, boolean multiSelect, int maxSelectNum) {
        return newInstance(selectedData, multiSelect, "选择联系人", maxSelectNum);
    }

    public static LocalContactSelectFragment newInstance(List<ContactData> selectedData, boolean multiSelect, String title) {
        return newInstance(selectedData, multiSelect, title, -1);
    }

    /**
     * Stores the preselected list as JSON under "pre_selected" alongside the select mode, title
     * and limit; a null list is stored as "null".
     */
    public static LocalContactSelectFragment newInstance(List<ContactData> selectedData, boolean multiSelect, String title, int maxSelectNum) {
        Bundle args = new Bundle();
        Gson gson = new Gson();
        String selectedStr = gson.toJson(selectedData);
        args.putString("pre_selected", selectedStr);
        args.putBoolean("multi_select", multiSelect);
        args.putString("title", title);
        args.putInt("max_select_num", maxSelectNum);
        LocalContactSelectFragment fragment = new LocalContactSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindPresenter(impl = ContactListPresenterImpl.class)
    ContactListContract.ContactListPresenter mPrensenter;


    @Override
    protected boolean checkMaxSelectNum() {
        // Preselected and newly selected contacts share one limit: with 3 preselected, 2 selected
        // and a limit of 5, the count is 5 >= 5, so the dialog shows and true is returned. A limit
        // of 0 or less never triggers it.
        int preSelectedSize = mPreSelectedContacts == null ? 0 : mPreSelectedContacts.size();
        int selectSize = mSelectedContacts.size();
        int count = preSelectedSize + selectSize;
        if (maxSelectNum > 0 && count >= maxSelectNum) {
            new MaterialDialog.Builder(getActivity())
                    .title("提醒")
                    .content("最多选择" + maxSelectNum + "个联系人和群组")
                    .positiveText("确定")
                    .canceledOnTouchOutside(true)
                    .show();
            return true;
        }

        return false;
    }

    /**
     * Parsed in onCreate; null when the list passed to newInstance was null.
     */
    protected List<ContactData> mPreSelectedContacts;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate; the group-aware subclass overwrites it afterwards.
        mFlag = "LocalContactSelectFragment";

        super.onCreate(savedInstanceState);

        /**
         * 本地联系人时不需要"本地联系人"title
         */
        localGroupTitle = null;

        String gsonStr = (String) getArguments().get("pre_selected");
        Gson gson = new Gson();
        // Elements are rebuilt as BuddyContactData, whatever ContactData subtype was passed to
        // newInstance.
        Type type = new TypeToken<List<BuddyContactData>>(){}.getType();
        mPreSelectedContacts = gson.fromJson(gsonStr, type);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        // Both loads start only after the enter animation ends. Their results reach the list
        // through onContactListChanged.
        mPrensenter.loadContactsFromDB();
        mPrensenter.loadContactsFromServer();
    }

    @Override
    public void onContactListChanged(List<ContactListData> list) {
        LocalContactLoader localContactLoader = new LocalContactLoader(list);
        mContactLoader = localContactLoader;
        // Preselection is applied to every new loader, so it survives each reload of the contact
        // list.
        mContactLoader.setSelectedContact(mPreSelectedContacts);
        mLocalListFragment.refreshListData(localContactLoader);
    }


    @Override
    public void showRefreshing(boolean showing) {

    }
}
