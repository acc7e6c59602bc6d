/*
 * Shows the device's phone contacts in a list with sticky section headers and a side index bar, or
 * a note panel when the contacts permission is missing or no contacts exist. Each time the page
 * becomes visible, onSupportVisible picks the path: the first use asks for permission, and later
 * visits check it and load once per view. loadData registers a content observer, cancels any
 * earlier load, and queries the phone rows on an IO thread. The resulting ContactBean list is
 * handed to the adapter on the main thread. onDestroyView undoes the observer, the subscription
 * and the loaded flag, so a recreated view loads again. Tapping a row places a call.
 */
package com.evrovan.xiaop_android.business.voip.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.android.PhoneFormatUtil;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.AndPermissionUtils;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.adapter.ContactListAdapter;
import com.evrovan.xiaop_android.business.voip.model.bean.ContactBean;
import com.evrovan.xiaop_android.ui_component.ZSideBar;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_call_contact, menuResId = R.menu.menu_message)
public class ContactListFragment extends ToolbarFragment implements ContactListAdapter.ItemClickListener {

    // 右侧快速定位的索引条
    @BindView(R.id.zSidebar)
    ZSideBar zSidebar;

    // 联系人列表
    @BindView(R.id.contactRecyclerView)
    RecyclerView contactRecyclerView;

    /**
     * Shown whenever the list is shown; every method below that changes visibility sets this and
     * noPermissionNoteLayout to opposite states.
     */
    @BindView(R.id.contactListLayout)
    RelativeLayout contactListLayout;

    /**
     * Used for both the missing-permission note and the empty-contacts note; the two cases differ
     * only in the texts and button visibility set on its children.
     */
    @BindView(R.id.noPermissionNoteLayout)
    RelativeLayout noPermissionNoteLayout;

    // 提示没有读取本机联系人权限的tip
    @BindView(R.id.firstNoteTxt)
    TextView firstNoteTxt;

    // 提示设置权限的方法
    @BindView(R.id.secondNoteTxt)
    TextView secondNoteTxt;

    // 去设置的按钮
    @BindView(R.id.setPermissionBtn)
    TextView setPermissionBtn;

    /**
     * Created in onCreate, so it outlives view recreation; each finished load replaces its data as
     * a whole.
     */
    private ContactListAdapter contactListAdapter = null;

    // 监听通讯录数据的变化
    private ContentObserver observer = null;

    /**
     * Set only once a load has reached the main thread. After that, revisits to the same view skip
     * the reload; later changes arrive through the content observer.
     */
    private boolean isDataLoaded = false;

    /**
     * At most one load is live: a new load and onDestroyView both unsubscribe the previous one.
     */
    private Subscription loadSubscription = null;

    public static ContactListFragment newInstance() {
        ContactListFragment fragment = new ContactListFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
        // The fragment implements ContactListAdapter.ItemClickListener, and row taps arrive in
        // onItemClick below.
        contactListAdapter = new ContactListAdapter(this, this);
    }

    @Override
    protected ImmersionBar setImmersionBar(ImmersionBar immersionBar) {
        // Neither resizes the layout for the keyboard nor shows the keyboard when the page opens.
        return super.setImmersionBar(immersionBar).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contactRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        contactRecyclerView.setAdapter(contactListAdapter);

        // add sticky header
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(contactListAdapter);
        contactRecyclerView.addItemDecoration(headersDecor);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "通讯录", true);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Read before saving: saving first would make even the very first visit see false and skip
        // the permission request.
        boolean isFirst = XiaopSharedPreferencesHelper.isFirstUseCallContact();
        XiaopSharedPreferencesHelper.saveFirstUseCallContact();
        if (isFirst) {
            // 第一次弹出应用权限弹出，如果用户第一次拒绝，就在前端显示
            new XiaopAndPermissionUtils.Builder(_mActivity)
                    .setRetryCount(1)
                    .setPermissions(Manifest.permission.READ_CONTACTS)
                    .setSuccessCallback(() -> showContactListViewAndLoadData())
                    .setFailCallback(() -> showNoPermissionView())
                    .request();
        } else {
            // Checked on every visit, so returning from settings after granting shows the list,
            // and revoking shows the note again; a reload happens only if nothing has loaded since
            // the view was created.
            if (AndPermissionUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
                if (!isDataLoaded) {
                    showContactListViewAndLoadData();
                }
            } else {
                showNoPermissionView();
            }
        }
    }

    /**
     * 显示联系人列表，并开始加载数据
     */
    private void showContactListViewAndLoadData() {
        // The bound view fields are null after the view binding is cleared, so this skips both the
        // layout change and the load when no view exists.
        if (noPermissionNoteLayout != null && contactListLayout != null) {
            noPermissionNoteLayout.setVisibility(View.GONE);
            contactListLayout.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    private void loadData() {
        // The observer is registered before the query, so a change made while the query runs still
        // triggers another load; it is created only once per view.
        checkAndRegisterContentObserver();
        // Cancelling here means a burst of observer changes leaves only the newest query able to
        // deliver its list.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        // Emits a single list and then completes, or emits an error and nothing else.
        loadSubscription = Observable.<List<ContactBean>>fromEmitter((emitter) -> {
            ContentResolver resolver = AppEnvVars.appContext.getContentResolver();
            List<ContactBean> mAllContactsList = new ArrayList<>();
            Cursor phoneCursor = null;
            try {
                // Rows are sorted by the localized sort key; the duplicate check below compares
                // each row only with the previous kept row, so it relies on this order placing a
                // contact's numbers together.
                phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY}, null, null,
                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
                // A null or empty cursor falls through and emits an empty list, which later shows
                // the no-contacts note.
                if (phoneCursor != null && phoneCursor.getCount() > 0) {
                    final int PHONES_CONTACT_ID_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                    final int PHONES_NUMBER_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    final int PHONES_DISPLAY_NAME_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    final int PHONE_TYPE_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    if (phoneCursor.getCount() > 0) {
                        ContactBean lastBean = null;
                        while (phoneCursor.moveToNext()) {
                            int contactID = phoneCursor.getInt(PHONES_CONTACT_ID_INDEX);
                            String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                            // Rows with an empty number are skipped without updating lastBean, so
                            // a contact's numbers on either side of such a row are still matched.
                            if (!TextUtils.isEmpty(phoneNumber)) {
                                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                                // 取出手机类型信息
                                String phoneType;
                                try {
                                    int type = phoneCursor.getInt(PHONE_TYPE_INDEX);
                                    // Maps the type code to a framework label; when the resource
                                    // is missing, a fixed fallback label is used and the row is
                                    // still kept.
                                    phoneType = getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                    phoneType = "手机";
                                }

                                ContactBean contactBean = new ContactBean(contactID, contactName, phoneType, phoneNumber);
                                // Both contact ID and name must match. For example, rows (7, Li,
                                // 138…), (7, Li, 139…), (7, Li, 186…) flag all three beans, and
                                // the middle bean is flagged twice.
                                if (lastBean != null && lastBean.getContactID() == contactID && TextUtils.equals(lastBean.getName(), contactName)) {
                                    // 看是否存在某用户存在多个手机号的现象
                                    lastBean.setHasMorePhoneNum(true);
                                    contactBean.setHasMorePhoneNum(true);
                                }
                                mAllContactsList.add(contactBean);
                                lastBean = contactBean;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Returns right after the error, so no list is emitted; the finally block still
                // closes the cursor on both paths.
                emitter.onError(e);
                return;
            } finally {
                IOUtils.close(phoneCursor);
            }
            emitter.onNext(mAllContactsList);
            emitter.onCompleted();
        }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactList -> {
                    // Set only on a successful delivery; after an error the flag stays false, so
                    // the next visit retries.
                    isDataLoaded = true;
                    contactListAdapter.updateCallData(contactList, true);
                    contactRecyclerView.smoothScrollToPosition(0);
                    // The side bar is set up again after every load so that it matches the new
                    // list.
                    zSidebar.setupWithRecycler(contactRecyclerView);
                    checkAndShowEmptyNote();
                }, e -> {
                    // Errors are only reported; the current list and the visible panel stay
                    // unchanged.
                    SogouPlus.onException(e);
                });
    }

    private void checkAndShowEmptyNote() {
        if (noPermissionNoteLayout != null && contactListLayout != null) {
            // INVISIBLE rather than GONE for the hint and button keeps the panel's layout the same
            // as in the permission case.
            if (contactListAdapter.getItemCount() == 0) {
                contactListLayout.setVisibility(View.GONE);
                noPermissionNoteLayout.setVisibility(View.VISIBLE);
                firstNoteTxt.setVisibility(View.VISIBLE);
                firstNoteTxt.setText("手机通讯录暂无联系人");
                secondNoteTxt.setVisibility(View.INVISIBLE);
                setPermissionBtn.setVisibility(View.INVISIBLE);
            } else {
                contactListLayout.setVisibility(View.VISIBLE);
                noPermissionNoteLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 检查并且注册ContentObserver
     */
    private void checkAndRegisterContentObserver() {
        if (observer == null) {
            // The Handler is created on the thread that calls loadData, which is the UI thread
            // here. onChange therefore runs there, and the reload it starts queries on the IO
            // thread again.
            observer = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    loadData();
                }
            };
            // The true argument also reports changes to URIs under the phone data URI.
            _mActivity.getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, observer);
        }
    }

    /**
     * 反注册ContentObserver
     */
    private void unregisterContentObserver() {
        if (observer != null) {
            _mActivity.getContentResolver().unregisterContentObserver(observer);
            // Cleared so that the next view's first load registers a fresh observer.
            observer = null;
        }
    }

    /**
     * 显示没有读取本机通讯录权限的界面的提示
     */
    private void showNoPermissionView() {
        if (noPermissionNoteLayout != null && contactListLayout != null) {
            contactListLayout.setVisibility(View.GONE);
            noPermissionNoteLayout.setVisibility(View.VISIBLE);
            firstNoteTxt.setVisibility(View.VISIBLE);
            firstNoteTxt.setText("未开启访问手机通讯录权限");
            secondNoteTxt.setVisibility(View.VISIBLE);
            setPermissionBtn.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.setPermissionBtn)
    public void onSetPermissionBtnClick() {
        // Opens the permission settings; the check in onSupportVisible picks up any change when
        // the page becomes visible again.
        AndPermissionUtils.setPermission(getContext(), null, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer and the pending load are both tied to this view; resetting isDataLoaded
        // makes a recreated view load its data again.
        unregisterContentObserver();
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        isDataLoaded = false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getItemId() == R.id.message_id_funs) {
            // Opens the system add-contact screen with an empty phone field.
            Intent addIntent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
            addIntent.setType("vnd.android.cursor.dir/person");
            addIntent.setType("vnd.android.cursor.dir/contact");
            addIntent.setType("vnd.android.cursor.dir/raw_contact");
            addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, "");
            startActivity(addIntent);
        } else if (item.getItemId() == R.id.message_id_search) {
            // The argument 13 is passed through to SearchFragment unchanged.
            startFragment(SearchFragment.newInstance(13));
        }
        // Returns true for every item, so the click counts as handled even for IDs not matched
        // above.
        return true;
    }

    @Override
    public void onItemClick(ContactBean contactData, int pos) {
        // The number is reformatted, then stripped of spaces before the call; if the result is
        // empty, nothing is dialed.
        String num = PhoneFormatUtil.formatPhoneNumWithOut86(contactData.getPhoneNum());
        if (!TextUtils.isEmpty(num)) {
            CallUtils.callPhone(getActivity(), num.replaceAll(" ", ""), contactData.getName(), true);
        }
    }
}
