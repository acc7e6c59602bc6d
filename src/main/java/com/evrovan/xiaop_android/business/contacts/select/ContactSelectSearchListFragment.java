/*
 * Runs a remote contact search and turns the results into a single list of user entries followed
 * by group entries, marking any that the parent fragment already has selected. Each search resets
 * the counters, fetches up to twenty results, then rebuilds the list and the id set from scratch,
 * so entries from an earlier search do not linger. The user and group counts gathered while
 * building drive a fold layout. When groups exist and more than three users were found, users past
 * the third can be collapsed, and a fold event from the event bus toggles that state and redraws
 * the affected rows.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.app.Activity;
import android.os.Bundle;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.contacts.event.ContactFoldEvent;
import com.evrovan.xiaop_android.business.contacts.i.IContactProvider;
import com.evrovan.xiaop_android.business.contacts.model.bean.GroupData;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.search.i.ISearch;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultListBean;
import com.evrovan.xiaop_android.business.search.result.BaseSearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class ContactSelectSearchListFragment extends ContactSelectListFragment implements ISearch {

    private IContactProvider mParentFragment;
    private String mSearchKey;
    /**
     * Ids already added during the current rebuild; the first entry with a given id wins and later
     * ones are dropped.
     */
    private Set<String> mContactSet = new HashSet<>();
    private int mSearchType = 1;

    private static final int FIX_SEARCH_NUM = 20;
    private static final int USER_FOLDER_NUM = 3;

    /**
     * Users and groups actually placed in the list by the last search, read by the fold logic.
     */
    private int userNum = 0;
    private int groupNum = 0;

    public static ContactSelectSearchListFragment newInstance(boolean multiSelect) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("multi_select", multiSelect);
        ContactSelectSearchListFragment fragment = new ContactSelectSearchListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment must implement IContactProvider, or this cast throws when the
        // fragment attaches.
        mParentFragment = (IContactProvider) getParentFragment();
    }

    @Override
    public void search(String searchKey, int searchType) {
        userNum = 0;
        groupNum = 0;

        mSearchKey = searchKey;
        mSearchType = searchType;
        // The key is lowercased before sending, and results start at offset zero.
        XiaopServiceWrapper.getDefault().search(searchKey.toLowerCase(), null, mSearchType, 0, FIX_SEARCH_NUM)
                           .compose(XiaopServiceWrapper.<List<SearchResultListBean>>transformWithoutError())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(listBeen -> updateCombineSearchResult(listBeen), e -> {
                               SogouPlus.onException(e);
                               // On failure a null list clears the previous results and still
                               // refreshes the view.
                               updateCombineSearchResult(null);
                           });
    }

    private void updateCombineSearchResult(List<SearchResultListBean> searchResultBeenList) {
        mContactList.clear();
        mContactSet.clear();

        int size = searchResultBeenList == null ? 0 : searchResultBeenList.size();
        if (size != 0) {
            // Null beans sort first, then ascending by index, so the index order decides which
            // section claims a shared id first.
            Collections.sort(searchResultBeenList, (bean1, bean2) -> {
                if (bean1 == null && bean2 == null) {
                    return 0;
                } else if (bean1 == null && bean2 != null) {
                    return -1;
                } else if (bean1 != null && bean2 == null) {
                    return 1;
                }
                return bean1.getIndex() - bean2.getIndex();
            });

            for (SearchResultListBean listBean : searchResultBeenList) {
                updateSearchData(listBean);
            }
        }

        // New results always start folded.
        setUserFolderState(true);
        notifyContactListChange();
    }

    private void updateSearchData(SearchResultListBean searchResultListBean) {
        if (searchResultListBean == null) {
            return ;
        }

        List<SearchResultBean> searchResultBeenList = searchResultListBean.getDocs();
        int size = searchResultBeenList == null ? 0 : searchResultBeenList.size();
        if (size == 0) {
            return ;
        }

        int type = BaseSearchResult.getResultTypeByType(searchResultListBean.getType());
        List<ContactData> selectedContacts = mParentFragment.getSelectedContactList();
        List<ContactData> contactDatas = new ArrayList<>();

        for (SearchResultBean bean : searchResultBeenList) {
            if (bean == null) {
                continue;
            }
            ContactData contactData = null;
            // Type 1 builds user entries; every other type is treated as a group.
            if (type == 1) {
                contactData = new UserContactData(bean);
                contactData.setCustomGroupTitle("通讯录");
            } else {
                contactData = new GroupData(bean);
                contactData.setCustomGroupTitle("群聊");
            }
            contactData.setSearchKey(mSearchKey);
            contactDatas.add(contactData);

            int selectedLen = selectedContacts.size();
            for (int j = 0; j < selectedLen; j++) {
                ContactData contact = selectedContacts.get(j);
                // Matching here compares the selected id with the result code using exact case.
                if (contact.getId().equals(bean.ircode)) {
                    contactData.setSelected(true);
                    contactData.setCanSelect(contact.mCanSelect);
                    break;
                }
            }
        }

        ContactLoader.sortContactList(contactDatas);

        boolean appendTail = true;
        if (type == 1) {
            // Users are reversed and then each one is inserted at position zero, which restores
            // the sorted order at the head. Sorted [a, b, c] becomes [c, b, a], and inserting c,
            // b, a at the front gives [a, b, c], ahead of any groups.
            Collections.reverse(contactDatas);
            appendTail = false;

            // Counted here; users with repeated ids are subtracted below.
            userNum = contactDatas.size();
        } else {
            groupNum = contactDatas.size();
        }

        size = contactDatas.size();
        for (int i = 0; i < size; i++) {
            ContactData contactData = contactDatas.get(i);
            String id = contactData.getId();
            if (!mContactSet.contains(id)) {
                mContactSet.add(id);
                if (appendTail) {
                    mContactList.add(contactData);
                } else {
                    mContactList.add(0, contactData);
                }
            } else if (!appendTail) {
                // A user skipped because its id is already listed would otherwise leave userNum
                // counting rows that are not there.
                userNum--;
            }
        }
    }

    private void setUserFolderState(boolean isFold) {
        // Users occupy positions 0 to userNum-1. With userNum 6, position 2 gets the head state,
        // positions 3 and 4 the middle state, and position 5 the last state. With three or fewer
        // users, or with no groups, nothing changes.
        if (groupNum != 0 && userNum > USER_FOLDER_NUM) {    //群聊头和前三个成员不折叠
            int headPos = USER_FOLDER_NUM - 1;
            ContactData headContact = mContactList.get(headPos);        //折叠按钮
            headContact.setFoldState(isFold ? 0 : -1);

            int startPos = USER_FOLDER_NUM;                             //中间可折叠成员
            int endPos = userNum - 1;
            for (int i = startPos; i < endPos; i++) {
                ContactData contactData = mContactList.get(i);
                contactData.setFoldState(isFold ? 1 : -1);
            }

            int lastPos = userNum - 1;                                  //成员中的最后一个
            ContactData contactData = mContactList.get(lastPos);
            contactData.setFoldState(isFold ? 1 : 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactFoldEvent(ContactFoldEvent event) {
        setUserFolderState(event.isFold());

        if (mContactsAdapter != null) {
            int startPos = USER_FOLDER_NUM - 1;
            // Covers the head through the last user: with userNum 6 this redraws four rows
            // starting at position 2.
            int count = userNum - USER_FOLDER_NUM + 1;
            mContactsAdapter.notifyItemRangeChanged(startPos, count);
        }
    }
}
