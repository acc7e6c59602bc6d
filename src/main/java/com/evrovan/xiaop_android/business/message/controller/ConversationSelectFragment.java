/*
 * Picks contacts for a conversation by extending the generic contact selector. Each factory
 * overload fills in defaults and delegates to the full one, which puts the loader in a shared
 * cache under a random UUID and any preselected contacts into the arguments as JSON; onCreate
 * restores those into the loader. Two EventBus handlers open a local contact picker or a
 * single-choice group picker for a result. In multi-select mode onFragmentResult merges the
 * returned contacts into mSelectedContacts, skipping ids already present, then refreshes the
 * selected views, the confirm menu item and the local list.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.loader.GroupLoader;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.event.StartGroupContactEvent;
import com.evrovan.xiaop_android.business.message.event.StartLocalContactEvent;
import com.evrovan.xiaop_android.business.message.loader.BuddyContactData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConversationSelectFragment extends ContactSelectFragment {
    /**
     * Request code for the most recently opened picker; it is rebuilt from the clock on each open.
     */
    private int request_code = 0;

    public static ConversationSelectFragment newInstance(ContactLoader loader,
                                                         boolean multiSelect,
                                                         boolean globalSearch,
                                                         boolean showConfirm) {
        // Defaults to at most 9 selections.
        return newInstance(loader, multiSelect, globalSearch, showConfirm, 9);
    }

    public static ConversationSelectFragment newInstance(ContactLoader loader,
                                                         boolean multiSelect,
                                                         boolean globalSearch,
                                                         boolean showConfirm,
                                                         int maxSelectNum) {
        // Defaults allowMultiple to true.
        return newInstance(loader, multiSelect, globalSearch, showConfirm, maxSelectNum, true);
    }

    public static ConversationSelectFragment newInstance(ContactLoader loader,
                                                         boolean multiSelect,
                                                         boolean globalSearch,
                                                         boolean showConfirm,
                                                         int maxSelectNum,
                                                         boolean allowMultiple) {
        // No preselection, title "选择联系人", search shown, and search type 5.
        return newInstance(null, loader, multiSelect,
                globalSearch, "选择联系人", true,
                showConfirm, maxSelectNum, 5, allowMultiple);
    }

    public static ConversationSelectFragment newInstance(List<ContactData> selectedData,
                                                         ContactLoader loader,
                                                         boolean multiSelect,
                                                         boolean globalSearch,
                                                         String title,
                                                         boolean showSearch,
                                                         boolean showConfirm,
                                                         int maxSelectNum,
                                                         int searchType,
                                                         boolean allowMultiple) {
        Bundle args = new Bundle();
        // The loader cannot go into the Bundle, so it is kept in the shared cache and only its
        // UUID key goes into the arguments.
        String uuid = UUID.randomUUID().toString();
        AppEnvVars.CACHE_MAP.put(uuid, loader);
        args.putString("dataCacheUUID", uuid);
        args.putBoolean("multi_select", multiSelect); //是否是多选
        args.putBoolean("global_search", globalSearch); //是否全局搜索
        args.putString("title", title); //标题
        args.putBoolean("show_search", showSearch); //是否展示搜索
        args.putBoolean("show_confirm", showConfirm); //是否展示确认
        args.putBoolean("allow_multiple", allowMultiple); //从本地选择时 是否允许一次选中多个联系人
        args.putInt("max_select_num", maxSelectNum); //最大可选择的联系人数目
        args.putInt("search_type", searchType);
        // Preselected contacts are stored as JSON only when the list is non-empty; onCreate reads
        // them back.
        if (selectedData != null && selectedData.size() > 0) {
            Gson gson = new Gson();
            String selectedStr = gson.toJson(selectedData);
            args.putString("pre_selected", selectedStr);
        }
        ConversationSelectFragment fragment = new ConversationSelectFragment(); //联系人选择
        fragment.setArguments(args);
        return fragment;
    }

    private List<ContactData> mPreSelectedContacts;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so it already holds this value while the superclass's
        // onCreate runs.
        mFlag = "ConversationSelectFragment";
        super.onCreate(savedInstanceState);
        String gsonStr = (String) getArguments().get("pre_selected");
        // The JSON is parsed as a BuddyContactData list and handed to the loader as the selection;
        // a parse failure is ignored, which leaves no preselection.
        if (gsonStr != null && gsonStr.length() > 0) {
            try {
                Gson gson = new Gson();
                mPreSelectedContacts = gson.fromJson(gsonStr, new TypeToken<List<BuddyContactData>>() {
                }.getType());
                mContactLoader.setSelectedContact(mPreSelectedContacts);
            } catch (Exception e) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enterContactSelectFragment(StartLocalContactEvent event) {
        Date date = new Date();
        // The code is the sum of these Date fields: years since 1900, zero-based month, day of the
        // week, hour, minute and second.
        request_code = date.getYear() + date.getMonth() + date.getDay() + date.getHours() + date.getMinutes() + date.getSeconds();
        LocalContactSelectWithGroupFragment localContactSelectFragment;
        // Single select opens the local picker empty and gets its choice through the listener.
        // Multi-select passes the current picks as selected, non-selectable entries and receives
        // results in onFragmentResult.
        if (!mMultiSelect) {
            localContactSelectFragment = LocalContactSelectWithGroupFragment.newInstance(null, maxSelectNum);
            localContactSelectFragment.setOnContactChooseFinished(listener);
        }else { //多选
            List<ContactData> selectedData = new ArrayList<>();
            for(ContactData contactData: mSelectedContacts){
                BuddyContactData tmp = new BuddyContactData();
                tmp.setId(contactData.getId());
                tmp.setName(contactData.getName());
                tmp.setSelected(true);
                tmp.setCanSelect(false);
                selectedData.add(tmp);
            }
            localContactSelectFragment = LocalContactSelectWithGroupFragment.newInstance(selectedData, maxSelectNum);
        }
        startFragmentForResult(localContactSelectFragment, request_code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enterGroupContactSelectFragment(StartGroupContactEvent event) {
        Date date = new Date();
        request_code = date.getYear() + date.getMonth() + date.getDay() + date.getHours() + date.getMinutes() + date.getSeconds();
        // Opens the single-choice group picker on a fresh GroupLoader; its choice comes back
        // through the same listener.
        GroupLoader groupLoader = new GroupLoader();
        GroupContactSelectWithSingleChooseFragment groupContactSelectWithSingleChooseFragment = GroupContactSelectWithSingleChooseFragment.newInstance(groupLoader,
                false, false);
        groupContactSelectWithSingleChooseFragment.setOnContactChooseFinished(listener);
        startFragmentForResult(groupContactSelectWithSingleChooseFragment, request_code);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only confirmed results in multi-select mode are merged; a missing or empty select_result
        // list ends processing here.
        if (resultCode == Activity.RESULT_OK && mMultiSelect) {
            ArrayList<ContactData> contactDataList = (ArrayList<ContactData>) data.getSerializable("select_result");
            int size = contactDataList == null ? 0 : contactDataList.size();
            if (size == 0) {
                return;
            }
            /*添加选择的联系人 过滤已选中的联系人*/
            for (ContactData tmp : contactDataList) {
                // Contacts are matched by id: if a and b are already selected and b and c are
                // returned, only c is added.
                boolean contains = false;
                for (ContactData contact : mSelectedContacts) {
                    if (contact.getId().equals(tmp.getId())) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    // New picks are marked selected and selectable, unlike the locked copies sent
                    // into the picker.
                    tmp.setSelected(true);
                    tmp.setCanSelect(true);
                    mSelectedContacts.add(tmp);
                    updateSelectedView(true);
                }
                //刷新已选联系人
                refreshSelectedContacts();
                //进行一次刷新Menu
                if (mSelectedContacts.size() == 0) {
                    // The confirm item is enabled exactly when something is selected. This step
                    // and the refreshes below run once per returned contact, including contacts
                    // that were already selected.
                    mToolbar.getMenu().findItem(R.id.menuOk).setEnabled(false);
                } else {
                    mToolbar.getMenu().findItem(R.id.menuOk).setEnabled(true);
                }
                //进行一次刷新 同步选中状态
                mLocalListFragment.justRefresh().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((adapter) -> {
                            // The local list reloads on an io thread and its adapter, if any, is
                            // notified on the main thread; errors are reported.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }, (e) -> SogouPlus.onException(e));
            }
        }
    }
}
