/*
 * Picks contacts for a group. Multi-select events go to the base class, while a single pick opens
 * that contact's info page. Every newInstance overload funnels into the eight-argument one, which
 * fills in a default title and false flags. That method puts the loader into the shared CACHE_MAP
 * under a random UUID, stores only the key and the flags in the arguments, and adds the
 * pre-selected contacts as JSON when there are any. onCreate reads the back flag and the JSON, and
 * gives the decoded selection to the loader.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectedEvent;
import com.evrovan.xiaop_android.business.message.loader.BuddyContactData;

import java.util.List;
import java.util.UUID;

/**
 * 群通讯录选择
 */

public class GroupContactSelectFragment extends ContactSelectFragment {
    /**
     * Used both as the argument key in newInstance and for reading it back in onCreate.
     */
    public static final String KEY_CONTACT_INFO_BACK = "contact_info_back";
    /**
     * Forwarded to ContactInfoFragment when a single contact is picked.
     */
    private boolean contactInfoBack = false;
    private List<ContactData> mSelectedContact;

    @Override
    public void onContactSelected(ContactSelectedEvent event) {
        // With multi-select on, the base class handles the selection; otherwise the tap opens the
        // contact's detail page by its ID instead of selecting it.
        if (mMultiSelect) {
            super.onContactSelected(event);
        } else {
            startFragment(ContactInfoFragment.newInstance(event.contact.getId(), contactInfoBack));
        }
    }

    public static GroupContactSelectFragment newInstance(ContactLoader loader, boolean multiSelect, boolean globalSearch) {
        // The shorter overloads fix the title to 选择联系人 and turn search off; only the last two let
        // contactInfoBack be set.
        return newInstance(null, loader, multiSelect, globalSearch, "选择联系人", false, false, false);
    }

    public static GroupContactSelectFragment newInstance(ContactLoader loader, boolean multiSelect, boolean globalSearch, boolean showConfirm) {
        return newInstance(null, loader, multiSelect, globalSearch, "选择联系人", false, showConfirm, false);
    }

    public static GroupContactSelectFragment newInstance(List<ContactData> selectedData, ContactLoader loader, boolean multiSelect, boolean globalSearch, boolean showConfirm) {
        return newInstance(selectedData, loader, multiSelect, globalSearch, "选择联系人", false, showConfirm, false);
    }

    public static GroupContactSelectFragment newInstance(List<ContactData> selectedData, ContactLoader loader, boolean multiSelect, boolean globalSearch, boolean showConfirm, boolean contactInfoBack) {
        return newInstance(selectedData, loader, multiSelect, globalSearch, "选择联系人", false, showConfirm, contactInfoBack);
    }

    public static GroupContactSelectFragment newInstance(List<ContactData> selectedData, ContactLoader loader, boolean multiSelect, boolean globalSearch,
                                                         String title, boolean showSearch, boolean showConfirm, boolean contactInfoBack) {
        Bundle bundle = new Bundle();
        // A loader object cannot go into a Bundle, so only its UUID key is stored and the loader
        // is reached through CACHE_MAP under that key.
        String uuid = UUID.randomUUID().toString();
        AppEnvVars.CACHE_MAP.put(uuid, loader);
        bundle.putString("dataCacheUUID", uuid);
        bundle.putBoolean("multi_select", multiSelect);
        bundle.putBoolean("global_search", globalSearch);
        bundle.putString("title", title);
        bundle.putBoolean("show_search", showSearch);
        bundle.putBoolean("show_confirm", showConfirm);
        bundle.putBoolean(KEY_CONTACT_INFO_BACK, contactInfoBack);


        // A null or empty selection writes no "selectedContact" key.
        if (selectedData != null && selectedData.size() > 0) {
            Gson gson = new Gson();
            String selectedStr = gson.toJson(selectedData);
            bundle.putString("selectedContact", selectedStr);
        }

        GroupContactSelectFragment fragment = new GroupContactSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so it is already set during the base class setup.
        mFlag = "GroupContactSelectFragment";
        super.onCreate(savedInstanceState);
        // 覆盖掉super的设置
        localGroupTitle = null;
        contactInfoBack = mArguments.getBoolean(KEY_CONTACT_INFO_BACK, false);
        // The list is decoded as BuddyContactData elements. With no "selectedContact" key, Gson
        // returns null and the loader receives null. Any exception is caught and ignored, which
        // leaves the loader without this selection.
        try {
            mSelectedContact = new Gson().fromJson(
                    mArguments.getString("selectedContact", null),
                    new TypeToken<List<BuddyContactData>>() {
                    }.getType()
            );
            mContactLoader.setSelectedContact(mSelectedContact);
        } catch (Exception e) {
        }
    }
}
