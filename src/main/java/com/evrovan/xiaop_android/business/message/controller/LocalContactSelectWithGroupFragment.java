/*
 * Same contact picker as LocalContactSelectFragment, but each contact list it receives is wrapped
 * in LocalContactWithGroupLoader. It reuses the parent's argument parsing, preselection and limit
 * check.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.contacts.ContactListData;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.loader.LocalContactWithGroupLoader;

import java.util.List;

public class LocalContactSelectWithGroupFragment extends LocalContactSelectFragment {

    public static LocalContactSelectWithGroupFragment newInstance(List<ContactData> selectedData) {
        return newInstance(selectedData, true, "选择联系人", -1);
    }

    public static LocalContactSelectWithGroupFragment newInstance(List<ContactData> selectedData, int maxSelectNum) {
        return newInstance(selectedData, true, "选择联系人", maxSelectNum);
    }

    public static LocalContactSelectWithGroupFragment newInstance(List<ContactData> selectedData, boolean multiSelect) {
        return newInstance(selectedData, multiSelect, "选择联系人", -1);
    }

    public static LocalContactSelectWithGroupFragment newInstance(List<ContactData> selectedData, boolean multiSelect, int maxSelectNum) {
        return newInstance(selectedData, multiSelect, "选择联系人", maxSelectNum);
    }

    /**
     * Writes the same argument keys that the parent's onCreate and base class read.
     */
    public static LocalContactSelectWithGroupFragment newInstance(List<ContactData> selectedData, boolean multiSelect, String title, int maxSelectNum) {
        Bundle args = new Bundle();
        Gson gson = new Gson();
        String selectedStr = gson.toJson(selectedData);
        args.putString("pre_selected", selectedStr);
        args.putBoolean("multi_select", multiSelect);
        args.putString("title", title);
        args.putInt("max_select_num", maxSelectNum);
        LocalContactSelectWithGroupFragment fragment = new LocalContactSelectWithGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so during the parent's onCreate the flag still holds
        // "LocalContactSelectFragment".
        mFlag = "LocalContactSelectWithGroupFragment";
    }

    @Override
    public void onContactListChanged(List<ContactListData> list) {
        LocalContactWithGroupLoader localContactLoader = new LocalContactWithGroupLoader(list);
        mContactLoader = localContactLoader;
        // mPreSelectedContacts was parsed by the parent's onCreate and is reapplied on every
        // reload.
        mContactLoader.setSelectedContact(mPreSelectedContacts);
        mLocalListFragment.refreshListData(localContactLoader);
    }


}
