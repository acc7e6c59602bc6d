/*
 * Loads a local contact list into the shared list of the base select fragment, stamps each
 * ordinary entry with a group title taken from the arguments, and copies selection state onto
 * matching entries. Creating the view forces the first load. refreshListData swaps in a new
 * loader, adds that loader's selected contacts and loads only if nothing is listed yet.
 * justRefresh re-applies selection state to the current list without reloading and hands the
 * adapter to its subscriber. An optional listener hears about each load result before the list
 * changes.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.loader.NewSessionContactData;
import com.evrovan.xiaop_android.business.message.loader.TitleContactData;

import java.util.List;

import rx.Emitter;
import rx.Observable;

public class ContactSelectLocalListFragment extends ContactSelectListFragment {

    private String customGroupTitle = null;
    public ContactSelectLocalListFragment.DataLoadedListener mListener;

    /**
     * Stores the selection mode and the group title as fragment arguments; onCreate reads the
     * title back from them.
     */
    public static ContactSelectLocalListFragment newInstance(boolean multiSelect, String customGroupTitle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("multi_select", multiSelect);
        bundle.putString("customGroupTitle", customGroupTitle);
        ContactSelectLocalListFragment fragment = new ContactSelectLocalListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customGroupTitle = mArguments.getString("customGroupTitle");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forced, so a newly created view always reloads even when the list already holds entries.
        loadData(true);
    }

    public void loadData(boolean isForce) {
        if (null == mContactLoader) {
            return;
        } else if (isForce || mContactList.size() == 0) {
            mContactLoader.loadData()
                    .compose(this.<List<ContactData>>bindToLifecycle())
                    .subscribe(list -> {
                        // The listener fires before the list is replaced, so at that point it
                        // still sees the old entries.
                        if (mListener != null) {
                            mListener.onLoaded();
                        }
                        mContactList.clear();
                        mContactList.addAll(list);
                        int length = mContactList.size();
                        for (int i = 0; i < length; i++) {
                            ContactData contactData = mContactList.get(i);
                            // Section titles and new-session entries keep their own group title.
                            if (!(contactData instanceof NewSessionContactData || contactData instanceof TitleContactData)) {
                                contactData.setCustomGroupTitle(customGroupTitle);
                            }
                            // Ids match case-insensitively; if several selected entries share an
                            // id, the last one sets the final state.
                            for (ContactData tmp : mSelectedContactList) {
                                if (contactData.getId().equalsIgnoreCase(tmp.getId())) {
                                    contactData.setSelected(tmp.isSelected());
                                    contactData.setCanSelect(tmp.canSelect());
                                }
                            }
                        }
                        // Both views must exist; a load that finishes before they are set up fills
                        // the list without redrawing it.
                        if (mContactsAdapter != null && zSidebar != null) {
                            mContactsAdapter.notifyDataSetChanged();
                            zSidebar.setupWithRecycler(mContactsView);
                        }
                    }, e -> {
                        SogouPlus.onException(e);
                    });
        }
    }


    public void refreshListData(ContactLoader contactLoader) {
        mContactLoader = contactLoader;
        // Entries are appended, not replaced, so earlier selections stay in the list.
        mSelectedContactList.addAll(mContactLoader.mSelectedContacts);//获取所有已选列表
        loadData(false);
    }

    public Observable<RecyclerView.Adapter> justRefresh() {
        return Observable.fromEmitter(emitter -> {
            int n = mContactList.size();
            for (int i = 0; i < n; i++) {
                ContactData contactData = mContactList.get(i);
                for (ContactData tmp : mSelectedContactList) {
                    if (contactData.getId().equalsIgnoreCase(tmp.getId())) {
                        contactData.setSelected(tmp.isSelected());
                        contactData.setCanSelect(tmp.canSelect());
                    }
                }
            }
            // Only the state on the items changes; the subscriber must notify the adapter itself.
            emitter.onNext(mContactsAdapter);
            emitter.onCompleted();
        }, Emitter.BackpressureMode.LATEST);
    }

    public void setListener(DataLoadedListener listener) {
        mListener = listener;
    }

    public interface DataLoadedListener {
        void onLoaded();
    }

}
