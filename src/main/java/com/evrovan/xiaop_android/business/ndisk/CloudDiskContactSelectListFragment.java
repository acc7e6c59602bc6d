/*
 * Lets the user pick contacts to grant or revoke administrator rights on one cloud disk volume,
 * with the isAddAdmin flag passed alongside the volume through newInstance. Edits in the search
 * box are debounced through a Handler message that leads to searchContacts. The results become
 * ContactData rows in mTotalContactList, which the main list adapter reads directly. Row taps
 * arrive as DiskContactClickEvent over EventBus. In multi-select mode they fill
 * mSelectedContactList, shown as a horizontal avatar strip, and the OK menu sends that selection;
 * in single mode a tap is sent at once. The request goes through XiaopServiceWrapper, and the
 * fragment then pops, posting DiskManagerListChangeEvent first when the call succeeded.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.contacts.select.UserContactData;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.ndisk.adapter.DiskContactSelectListAdapter;
import com.evrovan.xiaop_android.business.ndisk.event.DiskContactClickEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskManagerListChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskUserSearchResultBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.ui_component.ZSideBar;
import com.evrovan.xiaop_android.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description 云盘-管理员-联系人选择
 */
@Init(id = R.layout.fragment_cloud_disk_contact_select_list)
public class CloudDiskContactSelectListFragment extends ToolbarFragment {
    @BindView(R.id.contactList)
    RecyclerView contactList;
    @BindView(R.id.contactEmptyTxt)
    TextView contactEmptyTxt;
    @BindView(R.id.zSidebar)
    ZSideBar zSidebar;

    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;
    @BindView(R.id.searchEdit)
    EditText searchEdit;
    @BindView(R.id.selectedContactList)
    RecyclerView selectedContactList;

    /**
     * Reads mTotalContactList itself; the update methods clear and refill that same list instance
     * and then call notifyDataSetChanged on this adapter.
     */
    private DiskContactSelectListAdapter contactListAdapter;
    /**
     * Built in initSelectedContactList over mSelectedContactList itself, so every change to that
     * list must be followed by a matching notify call on this adapter.
     */
    private RecyclerView.Adapter selectedContactListAdapter;

    /**
     * Code of the debounced search message; at most one is kept pending, because sendSearchMsg
     * removes earlier ones before posting.
     */
    private static final int MSG_SEARCH = 1;
    private Handler handler;

    //多选
    public boolean mMultiSelect = true;
    /**
     * Contacts picked so far, in the order they were picked, and the backing list of the avatar
     * strip; entries are matched by getId, and adding skips an id already present.
     */
    public List<ContactData> mSelectedContactList = new ArrayList<>();
    /**
     * Rows currently shown in the main list, rebuilt after each search; their selected flags are
     * restored from mSelectedContactList by id.
     */
    public List<ContactData> mTotalContactList = new ArrayList<>();
    /**
     * Deserialized from the JSON argument in onCreate; its getVid is sent with every search and
     * admin request.
     */
    public DiskVolumeBean mDiskVolume;
    /**
     * True to add admins, false to remove them; it picks the search queries, the texts and which
     * service call is sent.
     */
    public boolean isAddAdmin;

    public static final String KEY_IS_ADD_ADMIN = "isAddAdmin";

    /**
     * Gson-serializes the volume into the arguments under the key diskVolume, which onCreate reads
     * back, and stores the mode under KEY_IS_ADD_ADMIN.
     */
    public static CloudDiskContactSelectListFragment newInstance(DiskVolumeBean diskVolume, boolean isAddManager) {
        CloudDiskContactSelectListFragment fragment = new CloudDiskContactSelectListFragment();
        Bundle args = new Bundle();
        args.putString("diskVolume", new Gson().toJson(diskVolume));
        args.putBoolean(KEY_IS_ADD_ADMIN, isAddManager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; this registration delivers
        // DiskContactClickEvent and KeyboardEvent to the subscriber methods at the end of the
        // class.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // Expects the arguments that newInstance sets; a fragment created without them has no
        // bundle to read here.
        mDiskVolume = new Gson().fromJson(bundle.getString("diskVolume"), DiskVolumeBean.class);
        isAddAdmin = bundle.getBoolean(KEY_IS_ADD_ADMIN);

        // Handler bound to the thread running onCreate; on MSG_SEARCH it first drops any other
        // queued copies, then runs the search once.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SEARCH: {
                        removeSearchMsg();
                        searchContacts();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    private void removeSearchMsg() {
        handler.removeMessages(MSG_SEARCH);
    }

    /**
     * With isLate the search runs 500 ms after the latest call, because each call first removes
     * the pending message; without it the search runs synchronously. Example: three letters typed
     * within 500 ms produce one search, for the final text.
     */
    private void sendSearchMsg(boolean isLate) {
        removeSearchMsg();
        if (isLate) {
            handler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
        } else {
            searchContacts();
        }
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
        // hidden at start; onSupportVisible opens it itself in add mode.
        return super.setImmersionBar(immersionBar).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSelectedContactList();
        initSearchEdit();
        initContactList();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // changeToolbarMenuState reads menu items by index 0 and 1, so this menu resource must
        // declare the OK item first and the multiple item second.
        mToolbar.inflateMenu(R.menu.menu_ok);//设置menu
        mToolbar.setOnMenuItemClickListener(this);
        String title = isAddAdmin ? "添加" : "移除";
        title += "管理员";
        setTitle(0, title, true);
        changeToolbarMenuState();

    }

    //已经选择的联系人列表
    private void initSelectedContactList() {
        selectedContactListAdapter = new CommonAdapter<ContactData>(mSelectedContactList) {

            @Override
            protected void bindView(CommonViewHolder<ContactData> holder, ContactData data, int position) {
                holder.setSimpleDrawee(R.id.contact_avatar, data.getAvatarUrl());


                // Resets opacity because the backspace handler dims a chip to 0.5 to mark it for
                // removal, and a recycled view would otherwise keep that look.
                holder.itemView.setAlpha(1f);
            }

            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.item_contact_selected;
            }

            @Override
            protected void onItemClick(ContactData data, int position) {
                // Tapping an avatar in the strip deselects that contact in both lists.
                removeSelectedContact(data);
            }
        };
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        selectedContactList.setLayoutManager(layoutManager);
        selectedContactList.setHasFixedSize(false);
        selectedContactList.setAdapter(selectedContactListAdapter);
    }

    /**
     * The strip is shrunk before changeToolbarMenuState runs, so the OK item is disabled as soon
     * as the last pick is removed; the matching row in the main list is unchecked afterwards.
     */
    private void removeSelectedContact(ContactData contactData) {
        changeSelectContactListByRemove(contactData);//從已選擇的處理
        changeToolbarMenuState();//界面處理
        changeContactListByRemove(contactData);//從所有已選中的處理
    }

    //删除已选择的联系人列表
    private void changeSelectContactListByRemove(ContactData contactData) {
        // The index is advanced before each comparison, so on a match it holds that entry's
        // position; that entry is then removed and the strip is told of the single removal.
        int index = -1;
        for (ContactData tempData : mSelectedContactList) {
            index++;
            if (TextUtils.equals(tempData.getId(), contactData.getId())) {
                break;
            }
        }
        if (index != -1) {
            mSelectedContactList.remove(index);
            selectedContactListAdapter.notifyItemRemoved(index);
        }
    }

    //添加已选择的联系人列表
    private void changeSelectContactListByAdd(ContactData contactData) {
        // Adding is idempotent by id: a contact already in the strip is left alone, so repeated
        // select events never show the same avatar twice.
        for (ContactData tempData : mSelectedContactList) {
            if (TextUtils.equals(tempData.getId(), contactData.getId())) {
                return;
            }
        }
        mSelectedContactList.add(contactData);
        selectedContactListAdapter.notifyItemInserted(mSelectedContactList.size() - 1);
    }

    //更新联系人列表中的选中状态
    private void changeContactListByRemove(ContactData contactData) {
        // Only ids are compared, because the strip may still hold objects from an earlier search
        // while the rows are rebuilt from new objects each time; the matching row loses its
        // selected flag and only that row is redrawn.
        int index = -1;
        for (ContactData tempData : mTotalContactList) {
            index++;
            if (TextUtils.equals(tempData.getId(), contactData.getId())) {
                tempData.setSelected(false);
                break;
            }
        }
        if (index != -1) {
            contactListAdapter.notifyItemChanged(index);
        }
    }

    private void initSearchEdit() {
        // Cleared before the watcher is attached, so this reset does not start a search.
        searchEdit.setText("");
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit restores full opacity on the last avatar, which cancels a pending
                // backspace removal; the view lookup can fail when that chip is off screen, and
                // the failure is ignored. An empty query then searches at once, while any text
                // waits for the debounce.
                int size = mSelectedContactList.size();
                if (size > 0) {
                    try {
                        selectedContactList.getLayoutManager().findViewByPosition(size - 1)
                                .setAlpha(1f);
                    } catch (Exception e) {
                    }
                }
                // 传入true做延时，如果传入false没有延时
                sendSearchMsg(!TextUtils.isEmpty(s.toString().trim().toLowerCase()));
            }
        });

        // Two-step backspace on an empty query: the first DEL dims the last avatar to 0.5, and a
        // second DEL while it is still dimmed removes that contact. Returning true consumes the
        // key; every other case falls through to the EditText. Example: with three picks and no
        // text, DEL then DEL leaves two picks.
        searchEdit.setOnKeyListener((view, keycode, event) -> {
            if (keycode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                int size = mSelectedContactList.size();
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    if (size != 0) {
                        View child = selectedContactList.getLayoutManager().findViewByPosition(size - 1);
                        if (child != null) {
                            if (child.getAlpha() < 1f) {
                                removeSelectedContact(mSelectedContactList.get(size - 1));
                            } else {
                                child.setAlpha(0.5f);
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return false;
        });
    }

    private void initContactList() {
        // The adapter gets the shared row list and the side bar, plus copies of both mode flags;
        // the mMultiSelect copy is updated again in changeMultiSelectState.
        contactListAdapter = new DiskContactSelectListAdapter(mTotalContactList, zSidebar);
        contactListAdapter.isAddAdmin = isAddAdmin;
        contactListAdapter.mMultiSelect = mMultiSelect;
        contactList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        contactList.setAdapter(contactListAdapter);
        contactList.setNestedScrollingEnabled(true);
        // Sticky section headers are drawn from the same adapter.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(contactListAdapter);
        contactList.addItemDecoration(headersDecor);
        contactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the soft keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 正在拖动
                    hideSoftInput();
                }
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuOk:
                // Sends the current selection without a confirmation step; the OK item is enabled
                // only while at least one contact is picked, which handleDiskAdminAddOrDel relies
                // on.
                handleDiskAdminAddOrDel(mSelectedContactList);
                break;
            case R.id.menu_multiple:
                changeMultiSelectState(true);
                break;
        }
        return false;
    }

    /**
     * Switches the mode and keeps the adapter's flag in step. Leaving multi-select restores normal
     * back navigation, empties the strip and unchecks every row; in both directions the whole list
     * is redrawn so the rows show the new mode.
     */
    private void changeMultiSelectState(boolean isMultiSelect) {
        mMultiSelect = isMultiSelect;
        contactListAdapter.mMultiSelect = isMultiSelect;
        // 返回按钮
        if (!isMultiSelect) {
            mToolbar.setNavigationIcon(getInitNavigationIcon());
            mToolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressed());
        }
        // 菜单按钮
        changeToolbarMenuState();
        if (!mMultiSelect) {
            mSelectedContactList.clear();
            selectedContactListAdapter.notifyDataSetChanged();
            for (ContactData data : mTotalContactList) {
                data.setSelected(false);
            }
        }
        contactListAdapter.notifyDataSetChanged();
    }

    private void changeToolbarMenuState() {
        // ok menu
        MenuItem menuItem = mToolbar.getMenu().getItem(0);
        menuItem.setVisible(mMultiSelect);
        // OK is shown only in multi-select mode and enabled only with at least one pick; the
        // multiple item is the reverse, visible and enabled only outside that mode.
        menuItem.setEnabled(mMultiSelect && mSelectedContactList.size() > 0);

        // multiple menu
        menuItem = mToolbar.getMenu().getItem(1);
        menuItem.setVisible(!mMultiSelect);
        menuItem.setEnabled(!mMultiSelect);
    }

    /**
     * A null or empty list shows a hint. Otherwise the names are joined with commas after the
     * prompt, so picks A and B read as the prompt followed by A,B, and the request runs only from
     * the positive button.
     */
    private void onDiskAdminAddOrDel(List<ContactData> contactDataList) {
        int size = contactDataList == null ? 0 : contactDataList.size();
        if (size == 0) {
            String msg = isAddAdmin ? "未选择任何联系人" : "未选择任何管理员";
            showMessage(msg);
        } else {
            String msg = isAddAdmin ? "确定要添加管理员\n" : "确定要删除管理员\n";
            StringBuilder stringBuilder = new StringBuilder(msg);
            for (int i = 0; i < size; i++) {
                ContactData contactData = contactDataList.get(i);
                stringBuilder.append(contactData.getName());
                if (i != (size - 1)) {
                    stringBuilder.append(",");
                }
            }
            new MaterialDialog.Builder(getActivity())
                    .content(stringBuilder.toString())
                    .positiveText("确定")
                    .negativeText("取消")
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> handleDiskAdminAddOrDel(contactDataList)
                    )
                    .onNegative((dialog, which) -> {
                    })
                    .show();
        }
    }

    /**
     * Joins the ids with commas and cuts the trailing one, so ids 7 and 9 give "7,9," and then
     * "7,9"; the list is expected to hold at least one contact.
     */
    private void handleDiskAdminAddOrDel(List<ContactData> contactDataList) {
        showLoading();
        StringBuilder builder = new StringBuilder();
        for (ContactData contactData : contactDataList) {
            builder.append(contactData.getId()).append(",");
        }
        String tuid = builder.toString();
        tuid = tuid.substring(0, tuid.length() - 1);
        if (isAddAdmin) {
            // Both branches do the network work on the io scheduler and handle the result on the
            // main thread; success and failure both end in a result handler that pops this
            // fragment.
            XiaopServiceWrapper.getDefault().addDiskAdmin(mDiskVolume.getVid(), tuid)
                    .compose(XiaopServiceWrapper.transform())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        onDiskAdminAddResult(true);
                    }, e -> {
                        // A failure also pops the fragment, after the error text is shown and the
                        // exception is passed to SogouPlus.
                        onDiskAdminAddResult(false);
                        showMessage(e.getMessage());
                        SogouPlus.onException(e);
                    });
        } else {
            XiaopServiceWrapper.getDefault().delDiskAdmin(mDiskVolume.getVid(), tuid)
                    .compose(XiaopServiceWrapper.transform())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        onDiskAdminDelResult(true);
                    }, e -> {
                        onDiskAdminDelResult(false);
                        showMessage(e.getMessage());
                        SogouPlus.onException(e);
                    });
        }
    }

    /**
     * Only a successful call posts DiskManagerListChangeEvent with this volume for other
     * subscribers; the fragment is popped in either case.
     */
    private void onDiskAdminAddResult(boolean isSuccess) {
        if (isSuccess) {
            showMessage("添加成功");
            EventBus.getDefault().post(new DiskManagerListChangeEvent(mDiskVolume));
        }
        pop();
    }

    /**
     * Same pattern as the add result: the event is posted on success only, and the pop always
     * happens.
     */
    private void onDiskAdminDelResult(boolean isSuccess) {
        if (isSuccess) {
            showMessage("已删除");
            EventBus.getDefault().post(new DiskManagerListChangeEvent(mDiskVolume));
        }
        pop();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Add mode focuses the search box and opens the keyboard without searching; remove mode
        // searches at once with the current text.
        if (isAddAdmin) {
            //进入键盘
            searchEdit.requestFocus();
            showSoftInput(searchEdit);
        } else {
            sendSearchMsg(false);
        }
    }

    private void searchContacts() {
        // The keyword is trimmed and lowercased once and handed to the result handler, so rows and
        // the empty-state text use the query that was actually sent.
        String kw = searchEdit.getText().toString().trim().toLowerCase();
        if (isAddAdmin) {
            // Add mode chains two searches inside one emitter. The first uses an empty keyword,
            // mode 1 and a size of 1000, and its users are later treated as existing admins. The
            // second uses the keyword, with mode 0 when the first result is null or empty and -1
            // otherwise, and the pair goes to updateAddAdminSearchResult. An error in either step
            // goes to the error branch.
            Observable.<Pair<DiskUserSearchResultBean, DiskUserSearchResultBean>>fromEmitter(emitter -> {
                XiaopServiceWrapper.getDefault()
                        .searchDiskUser(mDiskVolume.getVid(), "", 1, 0, 1000)
                        .compose(XiaopServiceWrapper.transformWithoutError())
                        .subscribe(adminResult -> {//1.获取管理列表
                            int mode = adminResult == null || adminResult.getSize() == 0 ? 0 : -1;
                            XiaopServiceWrapper.getDefault()
                                    .searchDiskUser(mDiskVolume.getVid(), kw, mode, 0, 100)
                                    .compose(XiaopServiceWrapper.transformWithoutError())
                                    .subscribe(userResult -> {
                                        emitter.onNext(Pair.create(adminResult, userResult));
                                        emitter.onCompleted();
                                    }, e -> {
                                        emitter.onError(e);
                                        emitter.onCompleted();
                                    });
                        }, e -> {
                            emitter.onError(e);
                            emitter.onCompleted();
                        });
            }, Emitter.BackpressureMode.LATEST)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        updateAddAdminSearchResult(result, kw);
                    }, e -> {
                        // A null pair counts as zero users, so on error the list is cleared and
                        // the empty message is shown as well as the error text.
                        updateAddAdminSearchResult(null, kw);
                        showMessage(e.getMessage());
                        SogouPlus.onException(e);
                    });
        } else {
            // Remove mode needs a single query: the keyword with mode 1, at most 50 results.
            XiaopServiceWrapper.getDefault()
                    .searchDiskUser(mDiskVolume.getVid(), kw, 1, 0, 50)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        updateDelAdminSearchResult(result, kw);
                    }, e -> {
                        updateDelAdminSearchResult(null, kw);
                        showMessage(e.getMessage());
                        SogouPlus.onException(e);
                    });
        }
    }

    /**
     * Returns early when the bound views are already null, since a result can arrive after the
     * view has been torn down.
     */
    private void updateAddAdminSearchResult(Pair<DiskUserSearchResultBean, DiskUserSearchResultBean> pair, String kw) {
        //防止页面销毁太快
        if (contactEmptyTxt == null || zSidebar == null) {
            return;
        }
        mTotalContactList.clear();

        List<SearchResultBean> admins = null;
        List<SearchResultBean> users = null;
        if (pair != null) {
            admins = pair.first == null ? null : pair.first.getUsers();
            users = pair.second == null ? null : pair.second.getUsers();
        }

        // With no users, the empty-state text replaces the list, naming the keyword when there is
        // one; the list itself is still cleared and redrawn at the end.
        int size = users == null ? 0 : users.size();
        if (size == 0) {
            contactEmptyTxt.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(kw)) {
                contactEmptyTxt.setText("未发现其他联系人");
            } else {
                // Wraps the keyword in colored HTML from the helper so it stands out inside the
                // not-found message.
                String formateHtmlTxt = StringUtils.getFormateHtmlTxt(kw, kw, "#2B90EC");
                contactEmptyTxt.setText(Html.fromHtml("未搜索到\"" + formateHtmlTxt + "\"相关联系人"));
            }
        } else {
            contactEmptyTxt.setVisibility(View.GONE);
            List<ContactData> contactDataList = new ArrayList<>();

            // Each user becomes a new row that starts selectable, except the signed-in user and
            // anyone whose ircode matches an admin entry. Example: admins u2, users u1, u2 and u3,
            // and uid u1 leave only u3 selectable.
            for (SearchResultBean searchResultBean : users) {
                ContactData contactData = new UserContactData(searchResultBean);
                if (TextUtils.equals(GlobalVars.uid(), contactData.getId())) {
                    contactData.setCanSelect(false);
                }
                if (admins != null) {
                    for (SearchResultBean resultBean : admins) {
                        if (TextUtils.equals(resultBean.ircode, contactData.getId())) {
                            contactData.setCanSelect(false);
                        }
                    }
                }
                contactData.setSearchKey(kw);
                contactData.setCustomGroupTitle("通讯录");
                contactDataList.add(contactData);

                //恢复已选中状态
                for (ContactData selectData : mSelectedContactList) {
                    // Rows are new objects after every search, so checked state is carried over by
                    // matching ids against mSelectedContactList.
                    if (TextUtils.equals(contactData.getId(), selectData.getId())) {
                        contactData.setSelected(true);
                    }
                }
            }
            // Sorted before it fills the shared list, and then a single notifyDataSetChanged
            // redraws everything.
            ContactLoader.sortContactList(contactDataList);
            mTotalContactList.addAll(contactDataList);
        }

        contactListAdapter.notifyDataSetChanged();
    }

    /**
     * Same flow as the add variant, but with no admin filtering and no group title: only the
     * signed-in user is made unselectable, and the side bar is rebound to the list after each
     * update.
     */
    private void updateDelAdminSearchResult(DiskUserSearchResultBean diskUserSearchResult, String kw) {
        //防止页面销毁太快
        if (contactEmptyTxt == null || zSidebar == null) {
            return;
        }
        mTotalContactList.clear();

        List<SearchResultBean> users = diskUserSearchResult == null ? null : diskUserSearchResult.getUsers();

        int size = users == null ? 0 : users.size();
        if (size == 0) {
            contactEmptyTxt.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(kw)) {
                contactEmptyTxt.setText("未发现其他管理员");
            } else {
                String formateHtmlTxt = StringUtils.getFormateHtmlTxt(kw, kw, "#2B90EC");
                contactEmptyTxt.setText(Html.fromHtml("未搜索到\"" + formateHtmlTxt + "\"相关管理员"));
            }
        } else {
            contactEmptyTxt.setVisibility(View.GONE);
            List<ContactData> contactDataList = new ArrayList<>();

            for (SearchResultBean searchResultBean : users) {
                ContactData contactData = new UserContactData(searchResultBean);
                if (TextUtils.equals(GlobalVars.uid(), contactData.getId())) {
                    contactData.setCanSelect(false);
                }
                contactData.setSearchKey(kw);
                contactDataList.add(contactData);

                //恢复已选中状态
                for (ContactData selectData : mSelectedContactList) {
                    if (TextUtils.equals(contactData.getId(), selectData.getId())) {
                        contactData.setSelected(true);
                    }
                }
            }
            ContactLoader.sortContactList(contactDataList);
            mTotalContactList.addAll(contactDataList);
        }

        contactListAdapter.notifyDataSetChanged();
        // Rebinds the side bar after the data change; the add-mode update does not make this call.
        zSidebar.setupWithRecycler(contactList);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

        // Drops a pending debounced search so that it does not run while the fragment is hidden.
        removeSearchMsg();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 联系人选中事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskContactClick(DiskContactClickEvent event) {
        // In multi-select mode the event's selected flag decides whether the contact joins or
        // leaves the strip, and the toolbar is refreshed. In single mode the tapped contact is
        // sent at once, with no confirmation dialog.
        if (event.contactData != null) {
            if (mMultiSelect) {
                if (event.contactData.isSelected()) {
                    changeSelectContactListByAdd(event.contactData);
                } else {
                    changeSelectContactListByRemove(event.contactData);
                }
                changeToolbarMenuState();
            } else {
                List<ContactData> contactDataList = new ArrayList<>();
                contactDataList.add(event.contactData);
                handleDiskAdminAddOrDel(contactDataList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyBoardChange(KeyboardEvent event) {
        // Forwards keyboard visibility to the adapter, which adjusts its own display.
        contactListAdapter.notifyKeyBoardState(event.isKeyboardShow);
    }
}
