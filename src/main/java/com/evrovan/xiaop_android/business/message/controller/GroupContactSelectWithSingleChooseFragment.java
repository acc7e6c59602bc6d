/*
 * Builds a contact picker on top of ContactSelectFragment that can open with some contacts already
 * chosen. The factory cannot put the ContactLoader in the Bundle, so it stores the loader in
 * AppEnvVars.CACHE_MAP under a random key and passes only that key, the option flags and any
 * preselection as JSON. onCreate sets mFlag, runs the base creation, clears localGroupTitle, then
 * decodes the preselection and hands it to mContactLoader. mContactLoader must be usable once
 * super.onCreate returns, because it is used right after.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.BuddyContactData;

import java.util.List;
import java.util.UUID;

public class GroupContactSelectWithSingleChooseFragment extends ContactSelectFragment {

    /**
     * Preselected contacts decoded in onCreate; stays null when none were passed or decoding
     * failed.
     */
    private List<ContactData> mSelectedContact;

    /**
     * The shorter overloads pass the default title and keep the in-page search hidden; the first
     * two also pass no preselection, and this first one also hides the confirm button.
     */
    public static GroupContactSelectWithSingleChooseFragment newInstance(ContactLoader contactLoader, boolean isNeedMultiClass, boolean isNeedSearch) {
        return newInstance(null, contactLoader, isNeedMultiClass, isNeedSearch, "选择联系人", false,false);
    }
    public static GroupContactSelectWithSingleChooseFragment newInstance(ContactLoader contactLoader, boolean isNeedMultiClass, boolean isNeedSearch,boolean showConfirm) {
        return newInstance(null, contactLoader, isNeedMultiClass, isNeedSearch, "选择联系人", false,showConfirm);
    }

    public static GroupContactSelectWithSingleChooseFragment newInstance(List<ContactData> selectedData, ContactLoader contactLoader, boolean isNeedMultiClass, boolean isNeedSearch,boolean showConfirm) {
        return newInstance(selectedData, contactLoader, isNeedMultiClass, isNeedSearch, "选择联系人", false,showConfirm);
    }

    public static GroupContactSelectWithSingleChooseFragment newInstance(List<ContactData> selectedData, ContactLoader contactLoader, boolean isNeedMultiClass, boolean isNeedSearch, String title, boolean showSearch,boolean showConfirm) {
        Bundle args = new Bundle();
        // A fresh random key per instance keeps two open pickers from overwriting each other's
        // loader in the shared map.
        String uuid = UUID.randomUUID().toString();
        // loader 放入全局缓存，参数中只传递其 key
        AppEnvVars.CACHE_MAP.put(uuid, contactLoader);
        args.putString("dataCacheUUID", uuid);
        args.putBoolean("multi_select", isNeedMultiClass);
        args.putBoolean("global_search", isNeedSearch);
        args.putString("title", title);
        args.putBoolean("show_search", showSearch);
        args.putBoolean("show_confirm", showConfirm);
        // A null or empty list leaves the "selectedContact" key out, so onCreate reads null and
        // skips decoding.
        if (selectedData != null && selectedData.size() > 0) {
            Gson gson = new Gson();
            String selectedStr = gson.toJson(selectedData);
            args.putString("selectedContact", selectedStr);
        }
        GroupContactSelectWithSingleChooseFragment fragment = new GroupContactSelectWithSingleChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag is already set during the base class's own
        // creation.
        mFlag = "GroupContactSelectWithSingleChooseFragment";
        super.onCreate(savedInstanceState);
        // Cleared after super.onCreate so it overrides any value the base set.
        localGroupTitle = null;
        String gsonStr = (String) getArguments().get("selectedContact");
        if (gsonStr != null && gsonStr.length() > 0) {
            try {
                // The list is written as ContactData but read back as BuddyContactData, because
                // the TypeToken chooses the element class. Any exception from parsing or from
                // setSelectedContact is swallowed, and the picker then opens with whatever
                // selection the loader already had.
                mSelectedContact = new Gson().fromJson(gsonStr, new TypeToken<List<BuddyContactData>>(){}.getType());
                mContactLoader.setSelectedContact(mSelectedContact);
            } catch (Exception e) {
            }
        }
    }
}
