/*
 * Runs a contact picker with a search box, a horizontal strip of chosen avatars, and two child
 * list fragments: a local "recent" list and a search-results list. The screen swaps between the
 * two lists as the search text changes. Picks arrive as EventBus ContactSelectedEvent and
 * ContactUnSelectedEvent messages, which are filtered by mFlag. This fragment owns
 * mSelectedContacts and copies it, plus the loader's preselected contacts, into both child lists.
 * Call order matters: newInstance stashes the ContactLoader in AppEnvVars.CACHE_MAP, onCreate
 * reads it back, and the children are built in onEnterAnimationEnd, so every handler that touches
 * mLocalListFragment or mSearchListFragment depends on that having run. Finishing hands the list
 * to the listener, or sets a fragment result and pops.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.drawable.TextDrawable;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.i.IContactProvider;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(
        id = R.layout.fragment_contact_select,
        eventBusType = Init.EventType.VISIBLE,
        menuResId = R.menu.menu_ok
)
public class ContactSelectFragment extends ToolbarFragment implements IContactProvider,
        ContactSelectLocalListFragment.DataLoadedListener {
    /**
     * Argument keys read in onCreate. No newInstance overload writes KEY_MAX_SELECT_NUM or
     * KEY_SEARCH_TYPE, so when those keys are absent they fall back to -1 and 1.
     */
    public static final String KEY_MULTI_SELECT = "multi_select";
    public static final String KEY_GLOBAL_SEARCH = "global_search";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SHOW_SEARCH = "show_search";
    public static final String KEY_SHOW_CONFIRM = "show_confirm";
    public static final String KEY_ALLOW_MULTIPLE = "allow_multiple";
    public static final String KEY_MAX_SELECT_NUM = "max_select_num";
    public static final String KEY_SELECT_RESULT = "select_result";
    public static final String KEY_PRE_SELECTED = "pre_selected";
    public static final String KEY_SEARCH_TYPE = "search_type";

    public static final String DEFAULT_TITLE = "选择联系人";

    /**
     * When true, taps add to the selection and the user confirms with the ok item. When false, a
     * tap finishes at once with just that contact.
     */
    protected boolean mMultiSelect;
    protected boolean mGlobalSearch;
    protected String mTitle;
    protected boolean mShowSearch;
    protected boolean mShowConfirm;
    /**
     * When true, the screen starts in single-select and offers a toolbar item that switches it
     * into multi-select.
     */
    protected boolean mAllowMultipleChoice;
    /**
     * Holds only the contacts picked on this screen; the loader's preselected contacts are kept
     * apart. The same list instance backs mSelectedViewAdapter, so change it in place and never
     * reassign it.
     */
    protected ArrayList<ContactData> mSelectedContacts = new ArrayList<>();

    protected ContactLoader mContactLoader;

    @BindView(R.id.searchLayout)
    View searchLayout;

    @BindView(R.id.selectedRecyclerView)
    RecyclerView selectedRecyclerView;

    @BindView(R.id.searchEdit)
    EditText searchEdit;

    @BindView(R.id.headerLayout)
    ViewGroup headerLayout;

    public static final int DEFAULT_MAX_NUM = 9;

    protected ContactSelectLocalListFragment mLocalListFragment;
    protected ContactSelectSearchListFragment mSearchListFragment;

    /**
     * Events whose flag does not match this value (ignoring case) are ignored. It is copied into
     * both children in onEnterAnimationEnd, so it must be set before then.
     */
    public String mFlag = "";

    protected String localGroupTitle = "最近聊天";

    /**
     * Decides which child list gets the single-row notifyItemChanged after an unselect.
     */
    protected boolean isSearchListVisible;

    /**
     * When set, finishWithContacts passes the result here instead of setting a fragment result and
     * popping.
     */
    protected ContactChooseFinishedListener listener;

    public interface ContactChooseFinishedListener {
        void onChooseFinished(List<ContactData> contactList, BaseFragment fragment);
    }

    public void setOnContactChooseFinished(ContactChooseFinishedListener listener) {
        this.listener = listener;
    }

    public ContactSelectFragment() {
    }

    protected int mSearchType = 1;

    /**
     * Defaults: multi-select on, global search off, DEFAULT_TITLE, search and confirm shown,
     * multiple toggle off.
     */
    public static ContactSelectFragment newInstance(ContactLoader contactLoader) {
        return newInstance(contactLoader, true, false, DEFAULT_TITLE);
    }

    public static ContactSelectFragment newInstance(ContactLoader contactLoader, boolean multiSelect,
                                                     boolean globalSearch) {
        return newInstance(contactLoader, multiSelect, globalSearch, DEFAULT_TITLE);
    }

    public static ContactSelectFragment newInstance(ContactLoader contactLoader, boolean multiSelect,
                                                    boolean globalSearch, String title) {
        return newInstance(contactLoader, multiSelect, globalSearch, title, true, true, false);
    }

    public static ContactSelectFragment newInstance(ContactLoader contactLoader, boolean multiSelect,
                                                    boolean globalSearch, String title, boolean showSearch,
                                                    boolean showConfirm, boolean allowMultipleChoice) {
        Bundle args = new Bundle();
        // The loader is not put into the Bundle. It lives in the process-wide CACHE_MAP under a
        // random UUID, and only the key travels in the arguments. If the map no longer holds the
        // key, onCreate gets null.
        String uuid = UUID.randomUUID().toString();
        AppEnvVars.CACHE_MAP.put(uuid, contactLoader);
        args.putString("dataCacheUUID", uuid);
        args.putBoolean(KEY_MULTI_SELECT, multiSelect);
        args.putBoolean(KEY_GLOBAL_SEARCH, globalSearch);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_SHOW_SEARCH, showSearch);
        args.putBoolean(KEY_SHOW_CONFIRM, showConfirm);
        args.putBoolean(KEY_ALLOW_MULTIPLE, allowMultipleChoice);
        ContactSelectFragment fragment = new ContactSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The cache entry stays in the map until onDestroy, so a recreated fragment with the same
        // UUID gets the same loader again.
        mContactLoader = (ContactLoader) AppEnvVars.CACHE_MAP.get(args.getString("dataCacheUUID", ""));
        // With missing arguments, multi-select and global search default to true, not to the false
        // that newInstance's shorter overload passes for global search.
        mMultiSelect = args.getBoolean(KEY_MULTI_SELECT, true);
        mGlobalSearch = args.getBoolean(KEY_GLOBAL_SEARCH, true);
        mTitle = args.getString(KEY_TITLE, DEFAULT_TITLE);
        mShowSearch = args.getBoolean(KEY_SHOW_SEARCH, true);
        mShowConfirm = args.getBoolean(KEY_SHOW_CONFIRM, true);
        mAllowMultipleChoice = args.getBoolean(KEY_ALLOW_MULTIPLE, false);
        // -1 means no cap, because checkMaxSelectNum only applies when the value is above 0.
        maxSelectNum = args.getInt(KEY_MAX_SELECT_NUM, -1);
        mSearchType = args.getInt(KEY_SEARCH_TYPE, 1);
        // Multiple-choice mode always starts as single-select; the toolbar item's listener turns
        // mMultiSelect on later.
        if (mAllowMultipleChoice) {
            mMultiSelect = false;
        }
    }

    private TextDrawable navigationTxtDrawable;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(0, mTitle, true);
        setTitleVisible(0, true);
        searchLayout.setVisibility(mShowSearch ? View.VISIBLE : View.GONE);
        // Text-only navigation icon shown while the user is in switched-on multi-select. Tapping
        // it runs navationClick to leave that mode.
        navigationTxtDrawable = new TextDrawable(getActivity());
        navigationTxtDrawable.setText("取消");
        navigationTxtDrawable.setTextColor(getResources().getColor(R.color.style_blue));
        navigationTxtDrawable.setTextSize(16);
        MenuItem okItem = mToolbar.getMenu().findItem(R.id.menuOk);
        MenuItem multipleItem = mToolbar.getMenu().findItem(R.id.menu_multiple);


        if (mAllowMultipleChoice) {
            // The listener reaches the toolbar through a soft reference and skips the navigation
            // swap if the reference has been cleared.
            final SoftReference<Toolbar> softToolBar = new SoftReference<Toolbar>(mToolbar);
            okItem.setVisible(false);
            multipleItem.setVisible(true);
            // Turns on multi-select in this fragment, in both child fragments and in both of their
            // adapters, then rebinds every row. The ok item appears disabled until the first pick.
            // Both children must already exist, which they do only after onEnterAnimationEnd.
            multipleItem.setOnMenuItemClickListener((menuItem) -> {
                menuItem.setVisible(false);
                okItem.setVisible(true);
                okItem.setEnabled(false);
                mMultiSelect = true;
                setTitleVisible(0, false);
                mLocalListFragment.mMultiSelect = true;
                mSearchListFragment.mMultiSelect = true;
                mLocalListFragment.mContactsAdapter.mMultiSelect = true;
                mSearchListFragment.mContactsAdapter.mMultiSelect = true;
                mLocalListFragment.mContactsAdapter.notifyDataSetChanged();
                mSearchListFragment.mContactsAdapter.notifyDataSetChanged();
                if (softToolBar.get() != null) {
                    softToolBar.get().setNavigationIcon(navigationTxtDrawable);
                    softToolBar.get().setNavigationOnClickListener((View v) -> {
                        navationClick(okItem, multipleItem, softToolBar.get());
                    });

                }
                return true;

            });
        }
        // In multi-select the ok item starts disabled; updateSelectedView enables it once the list
        // is non-empty.
        if (mMultiSelect) {
            okItem.setEnabled(false);
        }
    }

    /**
     * Reverses the multi-select switch: clears the flags, unselects each picked contact in both
     * lists, then restores the menu items and the normal back navigation. The unselect loop
     * iterates mSelectedContacts, so it must run before the clear().
     */
    private void navationClick(MenuItem okItem, MenuItem multipleItem, Toolbar toolbar) {
        setTitleVisible(0, true);
        mMultiSelect = false;
        mLocalListFragment.mMultiSelect = false;
        mSearchListFragment.mMultiSelect = false;
        mLocalListFragment.mContactsAdapter.mMultiSelect = false;
        mSearchListFragment.mContactsAdapter.mMultiSelect = false;
        for (ContactData temp : mSelectedContacts) {
            mLocalListFragment.unSelectedContact(temp);
            mSearchListFragment.unSelectedContact(temp);
        }

        mLocalListFragment.mContactsAdapter.notifyDataSetChanged();
        mSearchListFragment.mContactsAdapter.notifyDataSetChanged();
        okItem.setVisible(false);
        multipleItem.setVisible(true);
        mSelectedContacts.clear();
        updateSelectedView(false);
        if (toolbar != null) {
            toolbar.setNavigationIcon(getInitNavigationIcon());
            toolbar.setNavigationContentDescription("");
            toolbar.setNavigationOnClickListener((View v) -> {
                _mActivity.onBackPressed();
            });
        }
    }

    private Bundle mSavedInstanceState;

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;

        // On first entry both children are created and loaded into the container with index 0 (the
        // local list) shown. On restore, the system has already recreated them, so they are looked
        // up instead of being duplicated.
        if (mSavedInstanceState == null) {
            mLocalListFragment = ContactSelectLocalListFragment.newInstance(mMultiSelect, localGroupTitle);
            mLocalListFragment.mFlag = mFlag;
            mLocalListFragment.setListener(this);
            mSearchListFragment = ContactSelectSearchListFragment.newInstance(mMultiSelect);
            mSearchListFragment.mFlag = mFlag;
            loadMultipleRootFragment(R.id.fragment_container, 0, mLocalListFragment, mSearchListFragment);
        } else {
            mLocalListFragment = findChildFragment(ContactSelectLocalListFragment.class);
            mSearchListFragment = findChildFragment(ContactSelectSearchListFragment.class);
        }
        mLocalListFragment.mInvisibleHideSoft = false;
        mSearchListFragment.mInvisibleHideSoft = false;

        // Horizontal strip of chosen avatars, fed from mSelectedContacts through
        // mSelectedViewAdapter.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(layoutManager);
        selectedRecyclerView.setHasFixedSize(false);
        selectedRecyclerView.setAdapter(mSelectedViewAdapter);

        // The text is cleared before the watcher is attached, so this reset does not trigger a
        // search.
        searchEdit.setText("");
        searchEdit.addTextChangedListener(mSearchTextWatcher);
        // Delete on an empty search box first marks the last selected contact, then removes it
        searchEdit.setOnKeyListener((view, keycode, event) -> {
            boolean ret = false;
            if (keycode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                int size = mSelectedContacts.size();
                String searchWord = searchEdit.getText().toString().trim();
                // Delete is handled only when the search box is empty and something is selected;
                // otherwise the key goes through unchanged.
                if (!TextUtils.isEmpty(searchWord) || size == 0) {
                    return false;
                }
                // The last chip may be scrolled off-screen, so findViewByPosition returns null. In
                // that case the strip scrolls to the chip and consumes the key, and the next
                // Delete finds it.
                View child = selectedRecyclerView.getLayoutManager().findViewByPosition(size-1);
                if (child == null) {
                    selectedRecyclerView.scrollToPosition(size - 1);
                    return true;
                }
                // Alpha below 1 is the "armed" mark. Example: with 3 selected, the first Delete
                // sets chip 2 to 0.5 and the second Delete removes mSelectedContacts.get(2).
                // Typing or rebinding resets alpha to 1, which disarms it.
                if (child.getAlpha() < 1) {
                    removeSelectedContact(mSelectedContacts.get(size - 1));
                } else {
                    child.setAlpha(0.5f);
                }
                return true;
            } else {
                return ret;
            }
        });

        if (!mShowSearch) {
            searchLayout.setVisibility(View.GONE);
        }
        // Hides every toolbar menu item, including both ok and the multiple toggle.
        if (!mShowConfirm) {
            int size = mToolbar.getMenu().size();
            for (int i = 0; i < size; i++) {
                mToolbar.getMenu().getItem(i).setVisible(false);
            }
        }

        // Subclasses can return a view from createHeaderView; it is added above the lists.
        View headerView = createHeaderView();
        if (headerView != null) {
            headerLayout.addView(headerView);
        }

        showLocalListFragment();
    }

    protected View createHeaderView() {
        return null;
    }

    /**
     * Handles only menuOk, but returns true for every item. The multiple toggle has its own
     * listener set in onViewCreated.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuOk) {
            finishWithContacts(mSelectedContacts);
        }
        return true;
    }

    /**
     * Runs whenever the search text becomes empty. justRefresh runs on the io scheduler and the
     * returned adapter is notified on the main thread; errors are passed to SogouPlus.onException
     * instead of crashing.
     */
    private void showLocalListFragment() {
        isSearchListVisible = false;
        showHideFragment(mLocalListFragment, mSearchListFragment);

        mLocalListFragment.justRefresh()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter -> {
                    if (adapter != null) {
                        try {
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }
                }, e -> SogouPlus.onException(e));
    }

    /**
     * Only swaps visibility; the watcher issues the actual search afterwards.
     */
    private void showSearchListFragment() {
        isSearchListVisible = true;
        showHideFragment(mSearchListFragment, mLocalListFragment);
    }

    /**
     * Clears focus and hides the keyboard before leaving. The result bundle copies the original
     * arguments, including dataCacheUUID and the flags, and adds the list under KEY_SELECT_RESULT.
     * The list as passed excludes the loader's preselected contacts.
     */
    protected void finishWithContacts(ArrayList<ContactData> contactList) {
        if (searchEdit != null) {
            searchEdit.clearFocus();
        }
        hideSoftInput();
        if (listener != null) {
            listener.onChooseFinished(contactList, this);
        } else {
            Bundle bundle = new Bundle(getArguments());
            bundle.putSerializable(KEY_SELECT_RESULT, contactList);
            setFragmentResult(RESULT_OK, bundle);
            pop();
        }
    }

    /**
     * Keeps the ok item and the strip in step with the selection. Ok is enabled only when size >
     * 0, and the search icon shows only when nothing is picked. In multi-select with 3 picks the
     * title becomes the dialog_ok text followed by "(3)".
     */
    protected void updateSelectedView(boolean scrollToLast) {
        String menuTitle = getString(R.string.dialog_ok);
        int size = mSelectedContacts.size();
        MenuItem item = mToolbar.getMenu().findItem(R.id.menuOk);
        if (size == 0) {
            item.setEnabled(false);
            searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_edit_icon, 0, 0, 0);
            item.setTitle(R.string.dialog_ok);

        } else {
            item.setEnabled(true);
            searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (mMultiSelect) {
                item.setTitle(String.format("%s(%d)", menuTitle, size));
            } else {
                item.setTitle(R.string.dialog_ok);
            }
        }

        mSelectedViewAdapter.notifyDataSetChanged();
        if (scrollToLast) {
            // Used after an add, so the newest chip scrolls into view.
            selectedRecyclerView.scrollToPosition(mSelectedContacts.size() - 1);
        }
    }

    /**
     * Matches by id, not by object. Multi-select removes the first match, while single-select just
     * clears the list. The contact is then unselected in both children; only the visible list gets
     * a row notification at positionInList, and refreshSelectedContacts then rebinds both
     * adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUnSelected(ContactUnSelectedEvent event) {
        if (mFlag.equalsIgnoreCase(event.flag)) {
            if (mMultiSelect) {
                for (int i = 0; i < mSelectedContacts.size(); i++) {
                    if (mSelectedContacts.get(i).getId().equals(event.contact.getId())) {
                        mSelectedContacts.remove(i);
                        updateSelectedView(false);
                        break;
                    }
                }
                // Clearing the text fires the watcher with an empty word, which switches back to
                // the local list.
                if (isSearchListVisible) {
                    searchEdit.setText("");
                }

                // Set here as well because updateSelectedView is skipped when no id matched.
                if (mSelectedContacts.size() == 0) {
                    mToolbar.getMenu().findItem(R.id.menuOk).setEnabled(false);
                } else {
                    mToolbar.getMenu().findItem(R.id.menuOk).setEnabled(true);
                }
            } else {
                mSelectedContacts.clear();
            }
            ContactData contactData1 = mLocalListFragment.unSelectedContact(event.contact);
            ContactData contactData2 = mSearchListFragment.unSelectedContact(event.contact);
            if (isSearchListVisible) {
                if (contactData2 != null) {
                    mSearchListFragment.mContactsAdapter.notifyItemChanged(contactData2.positionInList);
                }
            } else {
                if (contactData1 != null) {
                    mLocalListFragment.mContactsAdapter.notifyItemChanged(contactData1.positionInList);
                }
            }
            refreshSelectedContacts();
        }
    }

    /**
     * In multi-select a duplicate id is not added again, and a pick over the cap is rejected with
     * its selected flag reset. The cap check returns early, so nothing is refreshed in that case.
     * In single-select the pick finishes the screen at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactSelected(ContactSelectedEvent event) {
        if (mFlag.equalsIgnoreCase(event.flag)) {
            if (mMultiSelect) {
                boolean contains = false;
                for (ContactData contact : mSelectedContacts) {
                    if (contact.getId().equals(event.contact.getId())) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    if (checkMaxSelectNum()) {
                        event.contact.setSelected(false);
                        return;
                    }
                    event.contact.setSelected(true);
                    event.contact.setCanSelect(true);
                    mSelectedContacts.add(event.contact);
                    updateSelectedView(true);
                }
                refreshSelectedContacts();
                if (isSearchListVisible) {
                    searchEdit.setText("");
                }

                if (mSelectedContacts.size() == 0) {
                    mToolbar.getMenu().findItem(R.id.menuOk).setEnabled(false);
                } else {
                    mToolbar.getMenu().findItem(R.id.menuOk).setEnabled(true);
                }
            } else {
                mSelectedContacts.clear();
                updateSelectedView(true);
                // A fresh one-element list, so the result does not share mSelectedContacts.
                ArrayList<ContactData> tmpSelectedContacts = new ArrayList<>();
                tmpSelectedContacts.add(event.contact);
                finishWithContacts(tmpSelectedContacts);
            }
        }
    }

    /**
     * Values of 0 or below disable the cap.
     */
    protected int maxSelectNum = -1;

    protected boolean checkMaxSelectNum() {
        // Example: with maxSelectNum 9 and 9 already picked, the dialog shows and true is
        // returned, so the 10th pick is refused.
        if (maxSelectNum > 0 && mSelectedContacts.size() >= maxSelectNum) {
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
     * Rebuilds both children's selected sets as the loader's preselected contacts followed by this
     * screen's picks, then rebinds each whole list. It relies on mContactLoader and both children
     * being present.
     */
    protected void refreshSelectedContacts() {
        mLocalListFragment.mSelectedContactList.clear();
        mLocalListFragment.mSelectedContactList.addAll(mContactLoader.mSelectedContacts);
        mLocalListFragment.mSelectedContactList.addAll(mSelectedContacts);
        mLocalListFragment.mContactsAdapter.notifyDataSetChanged();

        mSearchListFragment.mSelectedContactList.clear();
        mSearchListFragment.mSelectedContactList.addAll(mContactLoader.mSelectedContacts);
        mSearchListFragment.mSelectedContactList.addAll(mSelectedContacts);
        mSearchListFragment.mContactsAdapter.notifyDataSetChanged();
    }

    /**
     * A field initializer, so it runs after mSelectedContacts (declared earlier) is assigned and
     * wraps that same list. Binding resets alpha to 1, which cancels any Delete mark; tapping a
     * chip removes that contact.
     */
    protected RecyclerView.Adapter mSelectedViewAdapter = new CommonAdapter<ContactData>(mSelectedContacts) {

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_contact_selected;
        }

        @Override
        protected void bindView(CommonViewHolder<ContactData> holder, ContactData item, final int position) {
            holder.setSimpleDrawee(R.id.contact_avatar, item.getAvatarUrl());
            holder.itemView.setAlpha(1.0f);
        }

        @Override
        protected void onItemClick(ContactData mBean, final int position) {
            removeSelectedContact(mBean);
        }
    };

    /**
     * Clears the contact's selected flag first, then follows the same remove, unselect, notify and
     * refresh sequence as onContactUnSelected, but is triggered from this screen rather than by an
     * event.
     */
    private void removeSelectedContact(ContactData contact) {
        contact.setSelected(false);

        if (mMultiSelect) {
            for (int i = 0; i < mSelectedContacts.size(); i++) {
                if (mSelectedContacts.get(i).getId().equals(contact.getId())) {
                    mSelectedContacts.remove(i);
                    updateSelectedView(false);
                    break;
                }
            }
        } else {
            mSelectedContacts.clear();
            updateSelectedView(false);
        }
        ContactData contactData1 = mLocalListFragment.unSelectedContact(contact);
        ContactData contactData2 = mSearchListFragment.unSelectedContact(contact);
        if (isSearchListVisible) {
            if (contactData2 != null) {
                mSearchListFragment.mContactsAdapter.notifyItemChanged(contactData2.positionInList);
            }
        } else {
            if (contactData1 != null) {
                mLocalListFragment.mContactsAdapter.notifyItemChanged(contactData1.positionInList);
            }
        }
        refreshSelectedContacts();
    }

    /**
     * On every edit the last chip's alpha returns to 1, cancelling a pending Delete. The trimmed,
     * lower-cased word then picks the list: empty shows the local list, anything else shows the
     * search list and searches with mSearchType.
     */
    protected TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int size = mSelectedContacts.size();
            if (size > 0) {
                try {
                    // Returns null when the chip is not laid out; the resulting exception is
                    // caught and ignored.
                    View view = selectedRecyclerView.getLayoutManager().findViewByPosition(size - 1);
                    view.setAlpha(1);
                } catch (Exception e) {

                }
            }

            String word = editable.toString().trim().toLowerCase();
            if (TextUtils.isEmpty(word)) {
                showLocalListFragment();
            } else {
                showSearchListFragment();
                mSearchListFragment.search(word, mSearchType);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment destroyed for good drops its cache entry; a recreated one still needs it.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            AppEnvVars.CACHE_MAP.remove(getArguments().getString("dataCacheUUID", ""));
        }
    }

    /**
     * Builds a new list of the loader's preselected contacts followed by this screen's picks, so
     * callers can change it without affecting either source.
     */
    @Override
    public List<ContactData> getSelectedContactList() {
        List<ContactData> list = new ArrayList<>();
        if (mContactLoader.mSelectedContacts != null) {
            list.addAll(mContactLoader.mSelectedContacts);
        }
        list.addAll(mSelectedContacts);
        return list;
    }

    @Override
    public ContactLoader getContactLoader() {
        return mContactLoader;
    }

    /**
     * Callback from the local list once its data has loaded. It adds the loader's preselected
     * contacts to the search list's selected set, and the null check covers a missing loader.
     */
    @Override
    public void onLoaded() {
        // 在搜索页增加已选人员
        if (mContactLoader != null) {
            mSearchListFragment.mSelectedContactList.addAll(mContactLoader.mSelectedContacts);
        }
    }
}
