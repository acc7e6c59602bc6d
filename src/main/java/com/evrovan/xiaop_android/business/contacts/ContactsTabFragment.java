/*
 * Shows the contacts tab: four fixed header rows (search, my PC, service accounts, group chat)
 * followed by the grouped contacts from ContactListPresenterImpl. On creation it loads from the
 * database for an immediate list and then from the server. Pull-to-refresh repeats the server
 * load, and ContactAddedEvent or ContactDeletedEvent trigger a database reload. Tapping a contact
 * row opens ContactInfoFragment for that buddy.
 */
package com.evrovan.xiaop_android.business.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.event.ContactAddedEvent;
import com.evrovan.xiaop_android.business.contacts.event.ContactDeletedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(id = R.layout.fragment_contacts, titleResId = R.string.address_book, eventBusType = Init.EventType.VISIBLE)
public class ContactsTabFragment extends ToolbarFragment implements CommonAdapter.OnItemClickListener<ContactListData>, ContactListContract.ContactListView {

    public static ContactsTabFragment newInstance() {
        return new ContactsTabFragment();
    }

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.contacts_list)
    RecyclerView mRecyView;

    /**
     * Built once in onCreate and reused by every list update.
     */
    private List<ContactListData> mListHeader = new ArrayList<>();
    private List<ContactListData> mListAll = new ArrayList<>();
    /**
     * The adapter is built over mListAll; every change to that list is made in place and followed
     * by notifyDataSetChanged.
     */
    private ContactAdapter mAdapter = new ContactAdapter(mListAll);

    @BindPresenter(impl = ContactListPresenterImpl.class)
    ContactListContract.ContactListPresenter mPrensenter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListHeader.clear();
        mListHeader.add(new ContactListData(ContactListData.TYPE_SEARCH, 0, "", null));
        mListHeader.add(new ContactListData(ContactListData.TYPE_PC, R.drawable.my_computer, getString(R.string.my_pc), null));
        mListHeader.add(new ContactListData(ContactListData.TYPE_SERVICE, R.drawable.serviceno, getString(R.string.service_account), null));
        mListHeader.add(new ContactListData(ContactListData.TYPE_GROUP_CHAT, R.drawable.group_chat, getString(R.string.group_chat), null));

        mListAll.clear();
        mListAll.addAll(mListHeader);

        mAdapter.setOnItemClickListener(this);

        // The database load fills the list from the local cache first; the server load then
        // replaces the table and delivers a fresh list through the same onContactListChanged.
        mPrensenter.loadContactsFromDB();
        mPrensenter.loadContactsFromServer();
    }

    @Override
    public void onContactListChanged(List<ContactListData> list) {
        // A null list, which the presenter produces when it has no buddy list, leaves the current
        // rows untouched.
        if (list != null) {
            // The fixed header entries stay in front of the contacts
            mListAll.clear();
            mListAll.addAll(mListHeader);
            mListAll.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRefreshing(boolean b) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(b);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDeleted(ContactDeletedEvent event) {
        mPrensenter.loadContactsFromDB();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onContactAdded(ContactAddedEvent event) {
        mPrensenter.loadContactsFromDB();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyView.setLayoutManager(llm);
        mRecyView.setAdapter(mAdapter);


        // The presenter turns the indicator off on completion or error through
        // showRefreshing(false).
        mSwipeLayout.setOnRefreshListener(() -> mPrensenter.loadContactsFromServer());

    }

    @Override
    public void onListItemClick(ContactListData data, int position) {
        // Only contact rows react; header and separator rows fall to default and do nothing.
        switch (data.type) {
            case ContactListData.TYPE_CONTACT:
                startFragment(ContactInfoFragment.newInstance(data.buddy.getBid()));
                break;
            default:
                break;
        }
    }
}
