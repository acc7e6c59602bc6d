/*
 * Shows the user's address book as a sticky-header list with a side index bar. The rows live in
 * contactAdapter.contactDataList. The presenter is asked to load them from the server in
 * onViewCreated and from the database in onLazyInitView. onContactListChanged rebuilds the rows
 * from ContactListData, and onAllUnReadInfoChange keeps a new-request row at position 0. The
 * static myContactList holds a copy of the rows between onDestroyView and the next onViewCreated,
 * so a recreated view shows the last list before any load finishes.
 */
package com.evrovan.xiaop_android.business.contacts.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.contacts.ContactListContract;
import com.evrovan.xiaop_android.business.contacts.ContactListData;
import com.evrovan.xiaop_android.business.contacts.ContactListPresenterImpl;
import com.evrovan.xiaop_android.business.contacts.i.IContactProvider;
import com.evrovan.xiaop_android.business.contacts.loader.MyContactLoader;
import com.evrovan.xiaop_android.business.contacts.model.adapter.ContactDataAdapter;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.event.UpdateContactEvent;
import com.evrovan.xiaop_android.business.main.event.AllUnReadInfoChangeEvent;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.loader.NewRequestContactData;
import com.evrovan.xiaop_android.business.message.loader.TitleContactData;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.ui_component.ZSideBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(
        id = R.layout.fragment_mycontact,
        eventBusType = Init.EventType.VISIBLE,
        menuResId = R.menu.menu_my_contact,
        titleResId = R.string.address_book
)
public class MyContactListFragment extends ToolbarFragment implements ContactDataAdapter.ItemClickListener,
        ContactListContract.ContactListView, IContactProvider {

    protected ContactLoader mContactLoader;
    @BindView(R.id.contactListView)
    RecyclerView contactListView;
    @BindPresenter(impl = ContactListPresenterImpl.class)
    ContactListContract.ContactListPresenter mPrensenter;
    private ContactDataAdapter contactAdapter;
    @BindView(R.id.zSidebar)
    ZSideBar zSidebar;
    private List<ContactData> mSelectedContact;
    /**
     * Static, so every instance shares it and it outlives the fragment; it is written in
     * onDestroyView and read in onViewCreated.
     */
    private static List<ContactData> myContactList = new ArrayList<>();
    /**
     * The new-request row currently known, or null when there is none; onContactListChanged
     * re-adds it at index 0 after rebuilding the rows.
     */
    private NewRequestContactData lastNewReqData;

    public static MyContactListFragment newInstance() {
        MyContactListFragment fragment = new MyContactListFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contactAdapter = new ContactDataAdapter(this);
        // Seeds the adapter with the rows saved by the last onDestroyView; the list is empty on
        // first display.
        contactAdapter.contactDataList.addAll(myContactList);
        contactAdapter.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        contactListView.setLayoutManager(layoutManager);
        contactListView.setAdapter(contactAdapter);
        // Headers are drawn from contactAdapter, the same adapter the list displays.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(contactAdapter);
        contactListView.addItemDecoration(headersDecor);
        // Only the server load starts here; the database load waits for onLazyInitView.
        mPrensenter.loadContactsFromServer();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // With the navigation icon cleared, the toolbar shows no navigation button on this screen.
        mToolbar.setNavigationIcon(null);
        setTitle(0, getString(R.string.address_book), true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mPrensenter.loadContactsFromDB();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Copies the rows out before the view goes away so that onViewCreated can restore them.
        myContactList.clear();
        myContactList.addAll(contactAdapter.contactDataList);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu item is reported as handled, including items other than search.
        switch (item.getItemId()) {
            case R.id.message_id_search:
                startFragment(SearchFragment.newInstance(1));
                break;
        }
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateContactList(UpdateContactEvent event) {
        // A contact change reloads from both the database and the server.
        mPrensenter.loadContactsFromDB();
        mPrensenter.loadContactsFromServer();
    }

    /**
     * Sticky, so on registration it also receives the last posted unread-info event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAllUnReadInfoChange(AllUnReadInfoChangeEvent event) {
        // Any existing new-request row is removed first and a fresh one is added if the unread
        // info calls for it; the two flags then pick the adapter notification.
        boolean canNewRequest = false;
        if (contactAdapter.contactDataList.size() > 0) {
            ContactData contactData = contactAdapter.contactDataList.get(0);
            canNewRequest = contactData.getId().startsWith("newrequest-");
        }

        if (canNewRequest) {
            contactAdapter.contactDataList.remove(0);
        }
        boolean canRequest = false;

        if (GlobalVars.unReadInfo.applynoNew != null&&GlobalVars.unReadInfo.applynoNew.allct>0) {
            canRequest = true;
            // With newct equal to zero the row comes from the no-argument constructor; otherwise
            // it is built from applynoNew.
            lastNewReqData = GlobalVars.unReadInfo.applynoNew.newct == 0
                    ? new NewRequestContactData() : new NewRequestContactData(GlobalVars.unReadInfo.applynoNew);
            contactAdapter.contactDataList.add(0, lastNewReqData);
        }else{
            lastNewReqData=null;
        }

        // If a row was there and allct is still above zero, position 0 is changed. If a row was
        // there and applynoNew is now null or allct is 0, position 0 is removed. If there was no
        // row before and allct is above zero, a row is inserted and the list scrolls to the top to
        // show it.
        if (canNewRequest && canRequest) {
            contactAdapter.notifyItemChanged(0);
        } else if (canNewRequest) {
            contactAdapter.notifyItemRemoved(0);
        } else if (canRequest) {
            contactAdapter.notifyItemInserted(0);
            contactListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void showRefreshing(boolean b) {

    }

    @Override
    public void onContactListChanged(List<ContactListData> contactDataList) {
        // MyContactLoader converts the data off the main thread, and the rows are rebuilt on the
        // main thread.
        MyContactLoader contactLoader = new MyContactLoader(contactDataList);
        contactLoader.loadData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        contactList -> {
                            // zSidebar becomes null when unbind clears the bindings, so results
                            // arriving after that are dropped.
                            if (zSidebar == null || contactAdapter == null) return;
                            contactAdapter.contactDataList.clear();
                            if (contactList != null){
                                contactAdapter.contactDataList.addAll(contactList);
                            }
                            // Puts a title row before the first row whose isFixed() is false. For
                            // example, fixed rows A, B followed by C, D become A, B, title, C, D,
                            // while a list of only fixed rows gets no title.
                            for (int i = 0; i < contactAdapter.contactDataList.size(); i++) {
                                if (!contactAdapter.contactDataList.get(i).isFixed()) {
                                    contactAdapter.contactDataList.add(i, new TitleContactData("个人通讯录"));
                                    break;
                                }
                            }
                            // The new-request row goes in last, at index 0, so the example above
                            // becomes new-request, A, B, title, C, D.
                            if(lastNewReqData!=null){
                                contactAdapter.contactDataList.add(0, lastNewReqData);
                            }
                            contactAdapter.notifyDataSetChanged();
                            zSidebar.setupWithRecycler(contactListView);
                            // With no new-request row known, the unread count is checked again.
                            if(lastNewReqData==null){
                                XiaopKeepLiveService.checkAllUnReadCount();
                            }
                        },
                        e -> SogouPlus.onException(e));
    }


    @Override
    public ContactLoader getContactLoader() {
        return mContactLoader;
    }

    @Override
    public List<ContactData> getSelectedContactList() {
        return mSelectedContact;
    }

    @Override
    public void onItemClick(ContactData contactData, int pos) {
        // Prefixes are tested in this order and the first match wins; any other id opens
        // ContactInfoFragment for that id.
        if (contactData.getId().startsWith("newrequest-")) {
            startFragment(RequestListFragment.newInstance());
        } else if (contactData.getId().startsWith("d-")) {
            // The chat for the getMyComputerSid topic opens only when checkTopic returns a topic;
            // otherwise the tap does nothing.
            TopicUtils.checkTopic(MessageUtils.getMyComputerSid(), "我的电脑", (topic, isMember, throwable) -> {
                if (topic != null) {
                    new ChatUtils.Launcher(_mActivity, topic).fire();
                }
            });

        } else if (contactData.getId().startsWith("k-")) {
            startFragment(ServiceNoListFragment.newInstance());
        } else if (contactData.getId().startsWith("g-")) {
            startFragment(MyGroupListFragment.newInstance());
        } else {
            startFragment(ContactInfoFragment.newInstance(contactData.getId()));
        }

    }
}
