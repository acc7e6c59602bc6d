/*
 * Shows the recent-call list as pages fetched from the Xiaop service, fills in names from the
 * device contacts, and lets the user dial a row by tapping it or dial or delete it from a
 * long-press menu. A full refresh is a handler message, MSG_DELAY_REFRESH, that reloads from index
 * 0. It is queued 1 ms after lazy init, or 3 s after the fragment becomes visible while
 * needRefresh is set. Scrolling to the final row appends the next page. lastNum and
 * recycleViewIsLoading carry paging state between the scroll listener and the load callbacks.
 * needRefresh is set when the view is created and when an EventBus call-state event reports
 * dialing or incoming.
 */
package com.evrovan.xiaop_android.voip.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.evrovan.eid.ui.utils.RecyclerViewLocateHelper;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.eid.utils.android.PhoneFormatUtil;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.AndPermissionUtils;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.event.RecentCallLongClickStateChangeEvent;
import com.evrovan.xiaop_android.business.voip.model.bean.ContactBean;
import com.evrovan.xiaop_android.business.voip.model.bean.RecentCallBean;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.adapter.RecentCallAdapter;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvelia.sipua.StateChangeEvent;
import org.obvelia.sipua.phone.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 最新通话fragment
 */

@Init(eventBusType = Init.EventType.WHOLE, id = R.layout.fragment_call_recent)
public class CallRecentFragment extends ToolbarFragment implements RecentCallAdapter.ItemClickListener {
    private static final String TAG = "CallRecentFragment";

    /**
     * 请求最新通话列表
     */
    private static final int MSG_DELAY_REFRESH = 0x0100;

    /**
     * Page size. A scroll-triggered load asks for the range lastNum + 1 to lastNum + 100, and a
     * refresh asks for 0 to 100.
     */
    private static final int EACH_QUERY_COUNT = 100;
    /**
     * Index of the last list row after the most recent non-empty load. For example, after a first
     * page of 100 rows it is 99, so the next page request is 100 to 199.
     */
    private int lastNum = 0;

    private RecyclerViewLocateHelper callLocateHelper;
    @BindView(R.id.empty_note_text)
    TextView noCallListVie;
    @BindView(R.id.call_recent_list)
    RecyclerView recentListView = null;
    RecentCallAdapter adapter = null;
    private CustomLinearLayoutManager linearLayoutManager;
    /**
     * Consumed by onSupportVisible, which schedules a delayed refresh and clears the flag, so a
     * refresh only happens when something has marked the list stale.
     */
    private boolean needRefresh = false;
    /**
     * Cleared in both the success and the error callback, so a failed request does not block later
     * paging.
     */
    private boolean recycleViewIsLoading;// 标识列表滚动的时候是否正在加载更多
    /**
     * Defaults to true and is replaced by the CallMainFragment parent's flag when that is the
     * parent. It chooses between the Linphone dial path and CallUtils.callOut in onItemClick.
     */
    private boolean isNewPhone;

    /**
     * 长按拨号item
     */
    public static final int MENU_ID_DIALER = 240;
    /**
     * 长按删除item
     */
    public static final int MENU_ID_DELETE = 241;

    public static CallRecentFragment newInstance() {
        return new CallRecentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSupportSwipBack = false;

        Fragment parent = getParentFragment();
        isNewPhone = true;
        if (parent instanceof CallMainFragment){
            isNewPhone = ((CallMainFragment) parent).isNewPhone;
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes the first onSupportVisible after view creation schedule a refresh.
        needRefresh = true;

        initRecentListView();
    }

    /*------------------------------   初始化对应的View  ----------------------------*/

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "最近通话", true);
    }

    private void initRecentListView() {
        // Kept in a field because the scroll listener and the insert notification read item counts
        // from it, and the long-press menu locks and unlocks its scrolling.
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        recentListView.setLayoutManager(linearLayoutManager);
        adapter = new RecentCallAdapter(this, this);
        recentListView.setAdapter(adapter);
        recentListView.setHasFixedSize(true);

        callLocateHelper = new RecyclerViewLocateHelper(recentListView);
        recentListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int itemCount = linearLayoutManager.getItemCount();
                Log.d(TAG, "onScrollStateChanged firstVisibleItem=" + firstVisibleItem + ",lastVisibleItem=" + lastVisibleItem + ",itemCount=" + itemCount);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads more only when scrolling has stopped, no load is running, and the last
                    // visible row is the final row. The lastVisibleItem > 0 test excludes a
                    // one-row list, whose last index is 0. With 100 rows and row 99 visible, this
                    // requests 100 to 199.
                    if (!recycleViewIsLoading && itemCount > 0 && lastVisibleItem > 0 && lastVisibleItem == itemCount - 1) {
                        recycleViewIsLoading = true;
                        loadRecentCallDatas(lastNum + 1, lastNum + EACH_QUERY_COUNT, false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /*------------------------------   逻辑链接  ----------------------------*/

    /**
     * 加载数据
     * @param start
     * @param end
     * @param update
     */
    private void loadRecentCallDatas(int start, int end, boolean update) {
        if (isNewPhone){
        }

        // Every load, for either value of isNewPhone, goes through loadRecentCallDatasByOld.
        loadRecentCallDatasByOld(start, end, update);
    }

    /**
     * 加载数据
     * @param start
     * @param end
     * @param update
     */
    private void loadRecentCallDatasByOld(int start, int end, boolean update) {
        Log.d(TAG, "loadRecentCallDatasByOld start=" + start + ",end=" + end + ",update=" + update);
        // The range bounds are sent as strings. When update is true the result replaces the
        // adapter's data (a refresh); when it is false the result is appended as a further page.
        XiaopServiceWrapper.getDefault().getRecentCallList("" + start, "" + end)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .map(groupList -> {
                    if (groupList == null) {
                        groupList = new ArrayList<>();
                    }
                    Log.d(TAG, "loadRecentCallDatasByOld groupList size=" + groupList.size());
                    List<RecentCallBean> list = new LinkedList<RecentCallBean>();
                    if (groupList.size() > 0) {
                        ContentResolver resolver = getActivity().getContentResolver();

                        List<ContactBean> mAllContactsList = new ArrayList<ContactBean>();
                        Cursor phoneCursor = null;
                        try {
                            // Without READ_CONTACTS no cursor is opened, so the contact list stays
                            // empty and no names are filled in. The records are still returned.
                            if (AndPermissionUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
                                // Reads the display name and number columns (data1 is the number)
                                // in sort-key order.
                                phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"display_name", "data1", "sort_key"},
                                        null, null, "sort_key COLLATE LOCALIZED ASC");
                                if (phoneCursor != null && phoneCursor.getCount() > 0) {
                                    //索引
                                    int PHONES_NUMBER_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                    //索引
                                    int PHONES_DISPLAY_NAME_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                                    if (phoneCursor.getCount() > 0) {
                                        while (phoneCursor.moveToNext()) {
                                            String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                                            // Rows with no number are skipped, since they could
                                            // never match a call record.
                                            if (TextUtils.isEmpty(phoneNumber)) {
                                                continue;
                                            }
                                            String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                                            ContactBean phoneBean = new ContactBean(
                                                    contactName,// 姓名
                                                    phoneNumber// 电话号码
                                            );
                                            mAllContactsList.add(phoneBean);
                                        }
                                    }
                                }
                            }

                            for (RecentCallBean bean : groupList) {
                                // Records whose name starts with "answer-" or "reject-" are
                                // dropped from the list entirely.
                                if (!TextUtils.isEmpty(bean.name) && (bean.name.startsWith("answer-") || bean.name.startsWith("reject-"))) {
                                    continue;
                                }
                                // A contact name is looked up only when the server name is empty
                                // or looks like a mobile number.
                                if (TextUtils.isEmpty(bean.name) || PhoneFormatUtil.isMobilePhoneNum(bean.name)) {
                                    ContactBean temp = findNum(bean.number, mAllContactsList);
                                    if (temp != null) {
                                        bean.contactName = temp.getName();
                                    }
                                }
                                list.add(bean);
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        } finally {
                            if (phoneCursor != null) {
                                phoneCursor.close();
                            }
                        }
                    }

                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (list != null && list.size() > 0) {
                        // Newest first: the comparator returns 1 when o2 has the larger ts, so
                        // larger timestamps sort ahead.
                        Collections.sort(list, (o1, o2) -> o2.ts > o1.ts ? 1 : (o2.ts < o1.ts ? -1 : 0));

                        // addRecentCallData returns how many rows were added. A refresh redraws
                        // everything. An append notifies only the new tail, whose start is
                        // computed after the add: 150 rows after adding 50 gives an insert at 100
                        // with count 50.
                        int addCount = adapter.addRecentCallData(list, update);
                        if (update) {
                            adapter.notifyDataSetChanged();
                        } else if (addCount > 0) {
                            adapter.notifyItemRangeInserted(linearLayoutManager.getItemCount() - addCount, addCount);
                        }

                        int nowCount = linearLayoutManager.getItemCount();
                        // Scrolls to the top only while lastNum is still 0, that is, before any
                        // non-empty load has set it.
                        if (lastNum == 0) {
                            callLocateHelper.moveToPosition(0, false);
                        }

                        lastNum = nowCount - 1;
                    }
                    recycleViewIsLoading = false;
                    // Runs even for an empty result, so the empty-note text appears whenever the
                    // adapter holds no rows.
                    noCallListVie.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }, e -> {
                    recycleViewIsLoading = false;
                    SogouPlus.onException(e);
                });
    }

    private ContactBean findNum(String num, List<ContactBean> mAllContactsList) {
        // Linear search that compares both numbers after formatPhoneNumWithOut86. The first
        // matching contact wins, and null means no match. Each call record scans the whole contact
        // list.
        String s = PhoneFormatUtil.formatPhoneNumWithOut86(num);
        for (ContactBean bean:mAllContactsList){
            String contactPhoneNum = PhoneFormatUtil.formatPhoneNumWithOut86(bean.getPhoneNum());
            if (TextUtils.equals(s,contactPhoneNum)){
                return bean;
            }
        }
        return null;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Removing any pending message before sending keeps only one refresh queued.
        handler.removeMessages(MSG_DELAY_REFRESH);
        handler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, 1);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (needRefresh) {
            handler.removeMessages(MSG_DELAY_REFRESH);
            // Waits 3 s before reloading, and replaces any refresh already queued.
            handler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, 3000);
            needRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (adapter != null) {
            adapter.unregisterAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a queued refresh so it cannot run after the fragment is destroyed.
        handler.removeMessages(MSG_DELAY_REFRESH);
    }

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == MSG_DELAY_REFRESH) {
            // A refresh always restarts at index 0 with update = true, replacing the list.
            loadRecentCallDatas(0, EACH_QUERY_COUNT, true);
        }
    }

    /**
     * 点击列表时发出该条住记录的拨号
     * @param recentCallBean
     * @param position
     */
    @Override
    public void onItemClick(RecentCallBean recentCallBean, int position) {
        // The number is normalised by formatPhoneNumWithOut86, and spaces are stripped before
        // dialing. An empty result means no call is placed.
        String num = PhoneFormatUtil.formatPhoneNumWithOut86(recentCallBean.number);
        if (!TextUtils.isEmpty(num)) {
            //发出拨号请求
            if (isNewPhone){
                // Only when LinphoneContext.checkCall(false, true) returns true are camera and
                // audio permissions requested. The call itself is placed in the success callback.
                if (LinphoneContext.checkCall(false, true)){

                    new XiaopAndPermissionUtils.Builder(getActivity())
                            .setFailMsg("摄像头和音频录制权限没有授权").setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .setSuccessCallback(() -> {
                                String callNum = num.replaceAll(" ", "");
                                VoipVars.setCallParam(callNum);
                                LinphoneManager.getCallManager().newOutgoingCall(callNum, "");

                                UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(11));
                            })
                            .setFailCallback(() -> {
                                ToastUtils.toast("摄像头和音频录制权限申请失败");
                            }).request();
                }
            }else{
                // Other parent: the call goes out through CallUtils.callOut.
                CallUtils.callOut(getActivity(), num.replaceAll(" ", ""), true);
            }
        }
    }

    /**
     * 长按的时候会显示浮层
     * @param anchor
     * @param recentCallBean
     * @param position
     * @param touchX
     * @param touchY
     * @return
     */
    @Override
    public boolean onItemLongClick(View anchor, RecentCallBean recentCallBean, int position, int touchX, int touchY) {
        boolean showPop = false;
        // 通过DroppyMenuPopup.Builder设置并创建
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getActivity(), anchor);
        droppyBuilder.addMenuItem(new DroppyMenuItem("拨号").setId(MENU_ID_DIALER));
        droppyBuilder.addMenuItem(new DroppyMenuItem("删除").setId(MENU_ID_DELETE));

        // While the menu is shown, list scrolling is forbidden. The dismiss callback restores
        // scrolling and posts the long-click state event with false. The method returns true only
        // when a menu was shown.
        if (droppyBuilder.hasMenuItem()){
            DroppyMenuPopup menu = droppyBuilder.setMenuItemMinValue(ViewUtils.dpToPxInt(108), ViewUtils.dpToPxInt(40))
                    .setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2),
                            ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2))
                    .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4),
                            0, ViewUtils.dpToPxInt(4))
                    .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(76), ViewUtils.dpToPxInt(36))
                    .setMenuItemTxtColor(ResUtils.getColor(R.color.style_black))
                    .setMenuItemTxtSize(14)
                    .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                    .setOffset(0, 0).setAnchorPosition(touchX, touchY)
                    .triggerOnAnchorClick(false)
                    .setOnDismissCallback(itemSelected -> {
                        if (linearLayoutManager != null) {
                            linearLayoutManager.setForbidListScroll(false);
                        }

                        EventBus.getDefault().post(new RecentCallLongClickStateChangeEvent(recentCallBean, false));
                    })
                    .setOnClick((view, id) -> {
                        switch (id) {
                            case MENU_ID_DIALER:
                                // The dial item reuses the tap path, including its permission and
                                // call checks.
                                onItemClick(recentCallBean, position);
                                break;
                            case MENU_ID_DELETE:
                                dealRecentCallBean(recentCallBean);
                                break;
                            default:
                                break;
                        }
                    })
                    .build();
            menu.show();

            if (linearLayoutManager != null) {
                linearLayoutManager.setForbidListScroll(true);
            }

            showPop = true;
        }
        return showPop;
    }

    /**
     * 删除最新通话的一条记录
     * @param bean
     */
    private void dealRecentCallBean(RecentCallBean bean) {
        // Deletes on the server by bean.code. On success it removes only that bean from the
        // adapter, without reloading the list.
        XiaopServiceWrapper.getDefault().deleteRecentCall(bean.code).compose(XiaopServiceWrapper.transformWithoutError())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    ToastUtils.toast("删除成功");
                    adapter.delete(bean);
                }, e -> {
                    ToastUtils.toast("删除失败");
                    ThrowableExtension.printStackTrace(e);
                });
    }

    /**
     * 通话过程通知监听
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChanged(StateChangeEvent event) {
        // Only DIALING or INCOMING marks the list stale. The reload then happens 3 s after the
        // fragment next becomes visible.
        if (event.state == Call.State.DIALING || event.state == Call.State.INCOMING) {
            needRefresh = true;
        }
    }
}
