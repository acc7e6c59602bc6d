/*
 * Shows the recent-call list in a RecyclerView and pages it from the service through
 * XiaopServiceWrapper.getRecentCallList in blocks of EACH_QUERY_COUNT. Each page is fetched on an
 * IO thread, stripped of "answer-"/"reject-" rows, given names from the device contacts, then
 * sorted newest first and handed to RecentCallAdapter on the main thread. A full reload goes
 * through the handler message MSG_DELAY_REFRESH, which is posted on lazy init and, when
 * needRefresh is set, again on becoming visible. Scrolling to the end appends the next page.
 * lastNum and recycleViewIsLoading carry paging state between loads, and isForbidListScroll
 * freezes scrolling while the long-press menu is open.
 */
package com.evrovan.xiaop_android.business.voip.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.evrovan.eid.ui.utils.RecyclerViewLocateHelper;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.PhoneFormatUtil;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.AndPermissionUtils;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.adapter.RecentCallAdapter;
import com.evrovan.xiaop_android.business.voip.event.RecentCallLongClickStateChangeEvent;
import com.evrovan.xiaop_android.business.voip.model.bean.ContactBean;
import com.evrovan.xiaop_android.business.voip.model.bean.RecentCallBean;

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

@Init(id = R.layout.fragment_call_recent, eventBusType = Init.EventType.WHOLE)
public class CallRecentFragment extends ToolbarFragment implements RecentCallAdapter.ItemClickListener {

    private static final String TAG = "CallRecentFragment";
    //每次查询最近通话的数量
    private static final int EACH_QUERY_COUNT = 100;
    //popup menu里面的点击id
    public static final int MENU_ID_DIALER = 240;
    public static final int MENU_ID_DELETE = 241;
    /**
     * 延时刷新数据
     */
    private final static int MSG_DELAY_REFRESH = 0x100;
    /**
     * Index of the last loaded row, set to item count minus one after each non-empty load. The
     * next page asks for lastNum + 1 through lastNum + EACH_QUERY_COUNT, and while it is still 0 a
     * load also scrolls the list to the top.
     */
    private int lastNum = 0;
    @BindView(R.id.empty_note_text)
    TextView noCallListVie;
    @BindView(R.id.call_recent_list)
    RecyclerView recentListView = null;
    RecentCallAdapter adapter = null;
    /**
     * Keeps only one load-more request in flight. It is set just before an append is requested and
     * cleared by the success and error callbacks of every load, full refreshes included.
     */
    private boolean recycleViewIsLoading;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerViewLocateHelper mCallLocateHelper;
    //是否禁止RecyclerView滚动, 长按菜单弹出时禁止
    private boolean isForbidListScroll = false;
    /**
     * Set when the view is created or a call starts dialing or ringing. onSupportVisible consumes
     * it to schedule a single delayed reload.
     */
    private boolean needRefresh = false;

    public static CallRecentFragment newInstance() {
        CallRecentFragment fragment = new CallRecentFragment();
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
        // Marks the list stale so that the first onSupportVisible after view creation schedules a
        // reload.
        needRefresh = true;
        initRecentListView();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "最近通话", true);
    }

    /**
     * init recyclerView
     */
    private void initRecentListView() {
        // Overriding canScrollVertically lets isForbidListScroll lock the list while the
        // long-press popup is showing, without touching the adapter.
        mLinearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return !isForbidListScroll && super.canScrollVertically();
            }
        };
        recentListView.setLayoutManager(mLinearLayoutManager);
        adapter = new RecentCallAdapter(this, this);
        recentListView.setAdapter(adapter);
        // Tells RecyclerView that adapter content changes do not change its own size, so inserts
        // need not relayout the parent.
        recentListView.setHasFixedSize(true);
        // Used only to jump back to position 0 after the first load that adds rows.
        mCallLocateHelper = new RecyclerViewLocateHelper(recentListView);

        recentListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int itemCount = mLinearLayoutManager.getItemCount();
                Log.d(TAG, "onScrollStateChanged firstVisibleItem=" + firstVisibleItem + ",lastVisibleItem=" + lastVisibleItem + ",itemCount=" + itemCount);
                // Load-more fires only once scrolling settles with the adapter's last row visible.
                // lastVisibleItem > 0 stops a one-row list (last index 0) from triggering it. For
                // example, with 100 rows lastNum is 99, and settling with row 99 visible requests
                // rows 100 to 199.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recycleViewIsLoading && itemCount > 0 && lastVisibleItem > 0
                            && lastVisibleItem == itemCount - 1) {
                        // Set before the asynchronous call so that further idle events cannot
                        // start a duplicate request for the same page.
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

    /**
     * 拉取最近通话数据
     * update==true, 整体刷新列表; update==false, 追加到列表末尾(上拉加载更多)
     * start 数据源读取的起始下标, end 数据源读取的结束下标
     */
    private void loadRecentCallDatas(int start, int end, boolean update) {
        Log.d(TAG, "loadRecentCallDatas start=" + start + ",end=" + end + ",update=" + update);
        // start and end are sent to the service as strings. The map step, including the contacts
        // query, runs on Schedulers.io, and results are delivered on the main thread, where the
        // adapter is changed.
        XiaopServiceWrapper.getDefault().getRecentCallList("" + start, "" + end)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .map(groupList -> {
                    // A null response counts as an empty page, so the subscriber only clears the
                    // loading flag and refreshes the empty note.
                    if (groupList == null) {
                        groupList = new ArrayList<>();
                    }
                    Log.d(TAG, "loadRecentCallDatas groupList size=" + groupList.size());
                    List<RecentCallBean> list = new LinkedList<>();
                    // Contacts are queried only when the page actually has rows.
                    if (groupList.size() > 0) {
                        ContentResolver resolver = getActivity().getContentResolver();
                        List<ContactBean> mAllContactsList = new ArrayList<>();
                        Cursor phoneCursor = null;
                        try {
                            // 读取联系人电话号码, 用于匹配通话记录中的联系人名称
                            if (AndPermissionUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
                                phoneCursor = resolver.query(Phone.CONTENT_URI,
                                        new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key"},
                                        null, null,
                                        "sort_key COLLATE LOCALIZED ASC");
                                // Builds an in-memory list of name/number pairs from every contact
                                // phone row in locale sort_key order, skipping rows with an empty
                                // number.
                                if (phoneCursor != null && phoneCursor.getCount() > 0) {
                                    final int PHONES_NUMBER_INDEX = phoneCursor.getColumnIndex(Phone.NUMBER);
                                    final int PHONES_DISPLAY_NAME_INDEX = phoneCursor.getColumnIndex(Phone.DISPLAY_NAME);
                                    if (phoneCursor.getCount() > 0) {
                                        while (phoneCursor.moveToNext()) {
                                            // 得到手机号码
                                            String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                                            // 当手机号码为空或者为空字段 跳过当前循环
                                            if (TextUtils.isEmpty(phoneNumber))
                                                continue;
                                            // 得到联系人名称
                                            String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                                            ContactBean contactBean = new ContactBean(contactName, phoneNumber);
                                            mAllContactsList.add(contactBean);
                                        }
                                    }
                                }
                            }

                            // Rows whose name starts with "answer-" or "reject-" are dropped from
                            // the page, and the rest keep the server's order until the sort below.
                            for (RecentCallBean bean : groupList) {
                                if (!TextUtils.isEmpty(bean.name) && (bean.name.startsWith("answer-") || bean.name.startsWith("reject-"))) {
                                    continue;
                                }
                                // A contact name is looked up only when the row has no name or its
                                // name is itself a mobile number, so a real server-side name is
                                // kept as is.
                                if (TextUtils.isEmpty(bean.name) || PhoneFormatUtil.isMobilePhoneNum(bean.name)) {
                                    ContactBean temp = findNum(bean.number, mAllContactsList);
                                    if (temp != null) {
                                        bean.contactName = temp.getName();
                                    }
                                }
                                list.add(bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The cursor is closed on both the success and the failure path.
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
                    // An empty page changes neither the adapter nor lastNum.
                    if (list != null && list.size() > 0) {
                        // Sorts by ts in descending order, newest first. Comparing with > and <
                        // yields 1, -1 or 0, and equal timestamps keep their relative order.
                        Collections.sort(list, (o1, o2) -> {
                            if (o2.ts > o1.ts) {
                                return 1;
                            }
                            return o2.ts < o1.ts ? -1 : 0;
                        });
                        // The adapter takes the sorted page together with the update flag, and the
                        // count it returns sizes the insert notification when appending.
                        int addCount = adapter.addRecentCallData(list, update);
                        if (update) {
                            adapter.notifyDataSetChanged();
                        } else {
                            if (addCount > 0) {
                                // The layout manager's count already includes the new rows, so the
                                // range starts at the old size. For example, 100 rows plus
                                // addCount 20 gives a count of 120 and notifies inserts at
                                // positions 100 to 119.
                                adapter.notifyItemRangeInserted(mLinearLayoutManager.getItemCount() - addCount, addCount);
                            }
                        }
                        int nowCount = mLinearLayoutManager.getItemCount();
                        // lastNum is 0 only before any load has left more than one row, so in
                        // practice this jumps to the top after the first successful load.
                        if (lastNum == 0) {
                            mCallLocateHelper.moveToPosition(0, false);
                        }
                        // Stored as the last index: 120 rows gives lastNum 119, so the next page
                        // asks for 120 to 219. A full refresh resets it from the refreshed count.
                        lastNum = nowCount - 1;
                    }
                    recycleViewIsLoading = false;
                    // After every successful load, empty or not, the empty note shows exactly when
                    // the adapter has no rows.
                    noCallListVie.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }, e -> {
                    // On error the list stays as it was, and clearing the flag lets a later scroll
                    // to the end retry.
                    recycleViewIsLoading = false;
                    SogouPlus.onException(e);
                });
    }

    /**
     * Linear scan in which both numbers pass through PhoneFormatUtil.formatPhoneNumWithOut86
     * before TextUtils.equals. It returns the first match in sort_key order, or null. It runs once
     * per row, so the cost grows with rows times contacts.
     */
    private ContactBean findNum(String num, List<ContactBean> mAllContactsList) {
        num = PhoneFormatUtil.formatPhoneNumWithOut86(num);
        for (ContactBean bean : mAllContactsList) {
            String contactPhoneNum = PhoneFormatUtil.formatPhoneNumWithOut86(bean.getPhoneNum());
            if (TextUtils.equals(num, contactPhoneNum)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Replaces any pending refresh with one that fires almost at once, giving the first load
        // of rows 0 to EACH_QUERY_COUNT.
        handler.removeMessages(MSG_DELAY_REFRESH);
        handler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, 1);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The reload waits three seconds, and clearing needRefresh means repeated visibility
        // changes schedule it only once per stale period.
        if (needRefresh) {
            handler.removeMessages(MSG_DELAY_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, 3000);
            needRefresh = false;
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending refresh so that no load is started for a destroyed fragment.
        handler.removeMessages(MSG_DELAY_REFRESH);
        adapter.unregisterAll();
    }

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == MSG_DELAY_REFRESH) {
            // Every refresh starts from index 0 with update true, so the list is rebuilt rather
            // than appended to.
            loadRecentCallDatas(0, EACH_QUERY_COUNT, true);
        }
    }

    @Override
    public void onItemClick(RecentCallBean recentCallBean, int position) {
        // The stored number is normalized and stripped of spaces before dialing, and an empty
        // result places no call.
        String num = PhoneFormatUtil.formatPhoneNumWithOut86(recentCallBean.number);
        if (!TextUtils.isEmpty(num)) {
            CallUtils.callOut(getActivity(), num.replaceAll(" ", ""), true);
        }
    }

    @Override
    public boolean onItemLongClick(View anchor, final RecentCallBean recentCallBean, final int position, int x, int y) {
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getActivity(), anchor);
        droppyBuilder.addMenuItem(new DroppyMenuItem("拨号").setId(MENU_ID_DIALER));
        droppyBuilder.addMenuItem(new DroppyMenuItem("删除").setId(MENU_ID_DELETE));
        if (droppyBuilder.hasMenuItem()) {
            DroppyMenuPopup droppyMenu = droppyBuilder
                    .setMenuItemMinValue(ViewUtils.dpToPxInt(108), ViewUtils.dpToPxInt(40))
                    .setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2))
                    .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4))
                    .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(76), ViewUtils.dpToPxInt(36))
                    .setMenuItemTxtColor(ResUtils.getColor(R.color.style_black))
                    .setMenuItemTxtSize(14)
                    .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                    .setOffset(0, 0)
                    .setAnchorPosition(x, y)
                    .triggerOnAnchorClick(false)
                    .setOnDismissCallback(itemSelected -> {
                        // On dismissal, whether or not an item was picked, scrolling is unlocked
                        // and the state-change event for this row is posted with false.
                        isForbidListScroll = false;
                        EventBus.getDefault().post(new RecentCallLongClickStateChangeEvent(recentCallBean, false));
                    })
                    .setOnClick((view, id) -> {
                        switch (id) {
                            case MENU_ID_DIALER:
                                //拨号
                                onItemClick(recentCallBean, position);
                                break;
                            case MENU_ID_DELETE:
                                dealRecentCallBean(recentCallBean);
                                break;
                        }
                    }).build();
            droppyMenu.show();
            // Scrolling is locked only after the popup is shown, and returning true consumes the
            // long click.
            isForbidListScroll = true;
            return true;
        }
        return false;
    }

    private void dealRecentCallBean(RecentCallBean recentCallBean) {
        // Deletes on the server by the row's code. The row leaves the adapter only after the
        // server call succeeds, and a failure only shows a toast and prints the error.
        XiaopServiceWrapper.getDefault().deleteRecentCall(recentCallBean.code)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ToastUtils.toast("删除成功");
                    adapter.delete(recentCallBean);
                }, e -> {
                    ToastUtils.toast("删除失败");
                    e.printStackTrace();
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChanged(StateChangeEvent o) {
        // Only DIALING and INCOMING mark the list stale, and the reload itself waits for the next
        // onSupportVisible.
        if (o.state == Call.State.DIALING || o.state == Call.State.INCOMING) {
            needRefresh = true;
        }
    }
}
