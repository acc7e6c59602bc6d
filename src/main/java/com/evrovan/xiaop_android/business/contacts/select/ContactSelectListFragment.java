/*
 * Fragment that hosts the contact selection list, together with a side index bar and an
 * empty-state text. It reads the multi-select flag from its arguments. It takes a ContactLoader
 * from its parent fragment, which must implement IContactProvider. The adapter wraps mContactList
 * itself, so callers change the data through contactListSelectChanged and then call
 * notifyContactListChange. Selection events posted by the adapter come back through EventBus and
 * redraw just the affected row.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.contacts.i.IContactProvider;
import com.evrovan.xiaop_android.ui_component.ZSideBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(id = R.layout.fragment_contact_select_list, eventBusType = Init.EventType.VISIBLE)
public class ContactSelectListFragment extends BaseFragment {
    @BindView(R.id.contactRecyclerView)
    RecyclerView mContactsView;
    @BindView(R.id.zSidebar)
    ZSideBar zSidebar;

    protected ContactSelectListAdapter mContactsAdapter;
    protected ContactLoader mContactLoader;
    protected boolean mMultiSelect;
    /**
     * When false, onSupportInvisible skips BaseFragment's override and calls the support delegate
     * directly.
     */
    protected boolean mInvisibleHideSoft = true;

    protected List<ContactData> mSelectedContactList = new ArrayList<>();

    @BindView(R.id.contactEmptyTxt)
    TextView contactEmptyTxt;

    private LinearLayoutManager mLinearLayoutManager = null;
    /**
     * Shared by reference with the adapter; it is changed in place and never reassigned, so the
     * adapter keeps seeing current data.
     */
    protected List<ContactData> mContactList = new ArrayList<>();
    public String mFlag = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Multi-select is the default when the argument is missing, but getArguments() itself must
        // not be null.
        mMultiSelect = getArguments().getBoolean("multi_select", true);
        // The parent fragment must implement IContactProvider; otherwise this cast throws
        // ClassCastException.
        IContactProvider contactProvider = (IContactProvider) getParentFragment();
        mContactLoader = contactProvider.getContactLoader();
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar).keyboardMode(50);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mFlag's current value is handed to the adapter here; assigning a new string to this
        // field later does not reach the adapter.
        mContactsAdapter = new ContactSelectListAdapter(mContactList, mMultiSelect, mFlag, zSidebar);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mContactsView.setLayoutManager(mLinearLayoutManager);
        mContactsView.setAdapter(mContactsAdapter);
        mContactsView.setNestedScrollingEnabled(true);
        // The sticky header decoration draws section headers from the adapter's getHeaderId and
        // onBindHeaderViewHolder.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mContactsAdapter);
        mContactsView.addItemDecoration(headersDecor);
    }

    @Override
    public void onSupportInvisible() {
        if (mInvisibleHideSoft) {
            super.onSupportInvisible();
        } else {
            getSupportDelegate().onSupportInvisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUnSelected(ContactUnSelectedEvent event) {
        if (mContactsAdapter != null) {
            // The position comes from the contact's positionInList, which bindView set; a negative
            // value means there is no row to refresh.
            int index = event.mPosition;
            if (index > -1) {
                mContactsAdapter.notifyItemChanged(index);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactSelected(ContactSelectedEvent event) {
        if (mContactsAdapter != null) {
            int index = event.mPosition;
            if (index > -1) {
                mContactsAdapter.notifyItemChanged(index);
            }
        }
    }


    /**
     * Refreshes all rows and shows the empty text only when the list has no items; it does nothing
     * until onViewCreated has built the adapter.
     */
    public void notifyContactListChange() {
        if (mContactsAdapter != null) {
            mContactsAdapter.notifyDataSetChanged();
            if (contactEmptyTxt != null) {
                contactEmptyTxt.setVisibility(mContactList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Matches by id ignoring case. It clears the selected flag on the first match and returns the
     * list's own instance, or null if nothing matches. The argument's id must not be null.
     */
    public ContactData unSelectedContact(ContactData contactData) {
        ContactData result = null;
        for (ContactData tmp : mContactList) {
            if (contactData.getId().equalsIgnoreCase(tmp.getId())) {
                tmp.setSelected(false);
                result = tmp;
                break;
            }
        }
        return result;
    }

    /**
     * Same case-insensitive id match, but it only looks up the contact and changes no flag; each
     * listed contact's id must not be null.
     */
    public ContactData containsContact(ContactData contactData) {
        ContactData resultContact = null;
        for (ContactData tmp : mContactList) {
            if (tmp.getId().equalsIgnoreCase(contactData.getId())) {
                resultContact = tmp;
                break;
            }
        }
        return resultContact;
    }

    /**
     * The list is copied in place so the adapter's reference stays valid. The identity check
     * matters because clearing mContactList when it is the argument would empty both before
     * addAll.
     */
    public void contactListSelectChanged(List<ContactData> contactList) {
        if (contactList != mContactList) {
            mContactList.clear();
            mContactList.addAll(contactList);
        }
    }
}
