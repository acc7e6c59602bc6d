/*
 * Shows the user's schedule as a swipeable list with sticky headers and pull-to-refresh. loadData
 * first fetches a page of finished entries into unFinishedCalendarInfoBeanList, then fetches the
 * main list and merges both into the adapter's list. Until the user expands them, the finished
 * entries are stood in for by one marker item with status 9. Swipe-menu and click handlers call
 * the service to finish, unfinish or delete an entry, and after each success they call loadData
 * again. AddNewCalendarFragment is opened with request code 999, and a RESULT_OK for that code
 * also triggers loadData.
 */
package com.evrovan.xiaop_android.business.calendar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wellevio.hutils.phone.DensityUtil;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.calendar.adapter.MyCalendarAdapter;
import com.evrovan.xiaop_android.business.calendar.model.CalendarInfoBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.utilities.calendar.CalendarHelper;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_mycalendar, titleResId = R.string.my_schedule)
public class MyCalendarListFragment extends ToolbarFragment implements MyCalendarAdapter.ClickListener,
        OnSwipeMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size for every finished-entry request, in both loadData and loadMoreFinishedCalendar.
     */
    private static final int REQUEST_PAGE_SIZE = 20;
    //显示日程列表
    @BindView(R.id.task_list)
    SwipeMenuRecyclerView mRecyclerView;
    //下拉刷新视图
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    //列表adapter
    private MyCalendarAdapter myCalendarAdapter;
    //存放已完成的日程
    public List<CalendarInfoBean> unFinishedCalendarInfoBeanList = new LinkedList<>();
    //日程无数据时，提示
    @BindView(R.id.nodata)
    public ImageView nodata;
    /**
     * Calendar key-to-id table, refilled from CalendarHelper on each addToSystemCalendar call.
     */
    private Hashtable<String, String> calendarIdTable;
    /**
     * Cursor passed as the first argument of the finished-entry request in loadData; it is only
     * read in this class.
     */
    private int lastLts = 0;
    //标记已完成的日程是否展开,加载更多点击事件的作用
    private boolean isShowFinisehdCalendar = false;

    /**
     * Set to false only in loadData's error handler.
     */
    boolean isFirstRefresh = true;

    /**
     * Keys from calendarIdTable. It is never cleared, so keys from earlier addToSystemCalendar
     * calls stay in front and get(0) keeps returning the first key ever collected.
     */
    List<String> calendarList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadData, because loadData's callback writes into myCalendarAdapter.
        initRecyclerView();
        loadData();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "我的日程", true);
        // Any toolbar menu click opens an empty AddNewCalendarFragment; code 999 makes
        // onFragmentResult reload the list when it returns RESULT_OK.
        mToolbar.inflateMenu(R.menu.menu_message);
        mToolbar.getMenu().findItem(R.id.message_id_search).setVisible(false);
        mToolbar.setOnMenuItemClickListener(item -> {
            startFragmentForResult(AddNewCalendarFragment.newInstance(), 999);
            return false;
        });
    }

    private void initRecyclerView() {
        myCalendarAdapter = new MyCalendarAdapter(this);
        myCalendarAdapter.setListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(myCalendarAdapter);
        // The decoration reads header data from the same adapter, so headers follow whatever list
        // the adapter currently holds.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(myCalendarAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.setSwipeMenuCreator(initSwipeMenu());
        mRecyclerView.setSwipeMenuItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private SwipeMenuCreator initSwipeMenu() {
        SwipeMenuCreator fixSwipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> {

            // Adds the edit item only when viewType is none of CALENDAR_FINISHED,
            // CALENDAR_UNFINISHED_UNEXPIRED_CANNOTEDIT or CALENDAR_UNFINISHED_EXPIRED_CANNOTEDIT.
            // The CALENDAR_VIEWMORE tests do not narrow this as long as that constant differs from
            // CALENDAR_FINISHED. Where the edit item is present it takes menuPosition 0, which
            // onItemClick relies on.
            if ((viewType != MyCalendarAdapter.CALENDAR_FINISHED || viewType == MyCalendarAdapter.CALENDAR_VIEWMORE)
                    && (viewType != MyCalendarAdapter.CALENDAR_FINISHED
                    || viewType != MyCalendarAdapter.CALENDAR_VIEWMORE)
                    && viewType != MyCalendarAdapter.CALENDAR_UNFINISHED_UNEXPIRED_CANNOTEDIT
                    && viewType != MyCalendarAdapter.CALENDAR_UNFINISHED_EXPIRED_CANNOTEDIT) {
                SwipeMenuItem editItem = new SwipeMenuItem(getContext());
                // 各种文字和图标属性设置。
                editItem.setBackgroundColor(0xfffbc767);
                editItem.setText("编辑");
                editItem.setTextColor(Color.WHITE);
                editItem.setTextSize(16);
                editItem.setWidth(DensityUtil.dip2px(getContext(), 75));
                editItem.setHeight(DensityUtil.dip2px(getContext(), 85));
                swipeRightMenu.addMenuItem(editItem); // 添加一个按钮到右侧侧菜单。
            }

            // Delete is added for every view type, so it is the only item, at menuPosition 0, when
            // edit is left out.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
            deleteItem.setBackgroundColor(0xfff44145);
            deleteItem.setText("删除");
            deleteItem.setTextColor(Color.WHITE);
            deleteItem.setTextSize(16);
            deleteItem.setWidth(DensityUtil.dip2px(getContext(), 75));
            deleteItem.setHeight(DensityUtil.dip2px(getContext(), 85));
            swipeRightMenu.addMenuItem(deleteItem);  // 添加一个按钮到右侧菜单。
        };
        return fixSwipeMenuCreator;

    }


    private void loadData() {
        // The two requests are chained: the finished page is stored first, then flatMap starts the
        // main-list request. The UI update runs on the main thread once both are done.
        showLoading();
        XiaopServiceWrapper.getDefault()
                .getMyFinishedCalendar(lastLts, REQUEST_PAGE_SIZE, 1)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .flatMap(calendarInfoBeanList -> {
                    // Kept in a field so that onClick can append these entries later without
                    // fetching them again.
                    unFinishedCalendarInfoBeanList = calendarInfoBeanList;
                    return XiaopServiceWrapper.getDefault().getMyCalendar(1);
                })
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(calendarContainer -> {
                    try {
                        hideLoading();
                        mRefreshLayout.setRefreshing(false);
                        // The old contents are cleared first. A non-empty result then replaces the
                        // list object itself, while an empty or null result leaves the cleared
                        // list in place.
                        myCalendarAdapter.calendarInfoBeanList.clear();
                        if (calendarContainer != null) {
                            if (calendarContainer.list.size() > 0) {
                                myCalendarAdapter.calendarInfoBeanList = calendarContainer.list;
                            }
                        }
                        // With the finished entries collapsed, only one status-9 marker is
                        // appended at the end. Example: 3 pending and 5 finished entries give 4
                        // rows, and expanding them gives 8.
                        if (unFinishedCalendarInfoBeanList.size() > 0) {
                            if (isShowFinisehdCalendar) {
                                myCalendarAdapter.calendarInfoBeanList.addAll(unFinishedCalendarInfoBeanList);
                            } else {
                                CalendarInfoBean calendarInfoBean = new CalendarInfoBean();
                                calendarInfoBean.setStatus(9);
                                myCalendarAdapter.calendarInfoBeanList.add(calendarInfoBean);
                            }
                        }

                        // The no-data image shows only when neither pending entries nor the marker
                        // or finished entries are present.
                        if (myCalendarAdapter.calendarInfoBeanList.size() > 0) {
                            nodata.setVisibility(View.GONE);
                        } else {
                            nodata.setVisibility(View.VISIBLE);
                        }
                        myCalendarAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        // Exceptions in the UI update are reported, not rethrown, so the
                        // subscription does not fail.
                        SogouPlus.onException(ex);
                    }
                }, e -> {
                    // Clears the spinner and the refresh indicator on failure as well, so neither
                    // stays visible.
                    isFirstRefresh = false;
                    hideLoading();
                    mRefreshLayout.setRefreshing(false);
                    SogouPlus.onException(e);
                });
    }


    /**
     * Appends the finished page that starts at lts to the end of the adapter's list and redraws; a
     * null result changes nothing.
     */
    private void loadMoreFinishedCalendar(int lts) {
        XiaopServiceWrapper.getDefault()
                .getMyFinishedCalendar(lts, REQUEST_PAGE_SIZE, 1)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(calendarInfoBeanList -> {
                    if (calendarInfoBeanList != null) {
                        try {
                            myCalendarAdapter.calendarInfoBeanList.addAll(calendarInfoBeanList);
                            myCalendarAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            SogouPlus.onException(ex);
                        }
                    }
                }, e -> SogouPlus.onException(e));
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only results from AddNewCalendarFragment launched with code 999, and only RESULT_OK,
        // cause a reload.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * 侧滑列表点击事件
     *
     * @param closeable     菜单。
     * @param adapterPosition item的position
     * @param menuPosition  menu的position
     * @param direction     菜单在左边还是右边。
     */
    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // The menu is closed first. adapterPosition indexes the adapter's list directly, so the
        // list must still match the rows on screen.
        closeable.smoothCloseMenu();
        CalendarInfoBean calendarInfoBean = myCalendarAdapter.calendarInfoBeanList.get(adapterPosition);
        // Status 1 marks a finished entry. direction 1 reverts it to pending; any other direction
        // deletes the reminder.
        if (calendarInfoBean.getStatus() == 1) {//已完成
            if (direction == 1) {//左侧向右滑动
                XiaopServiceWrapper.getDefault().unFinishedMyCalendar(calendarInfoBean.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseBean -> {
                            if (baseBean != null) {
                                showMessage("已取消完成");
                                // After unfinishing, a matching reminder is written to the device
                                // calendar before the list reloads.
                                addToSystemCalendar(calendarInfoBean.getRemindts(), calendarInfoBean.getDescs(), calendarInfoBean.getId());
                                loadData();
                            }
                        }, e -> SogouPlus.onException(e));
            } else {

                // Types 0 and 1 both only delete the reminder; other types do nothing in this
                // branch.
                switch (calendarInfoBean.getType()) {
                    case 0:
                        onlyDelRemind(calendarInfoBean.getId());

                        break;
                    case 1:
                        onlyDelRemind(calendarInfoBean.getId());
                        break;
                }
            }
        } else {//待办
            if (direction == 1) {//左侧向右滑动
                // Marks the pending entry finished; after a non-null reply the list reloads, and
                // the entry then comes back among the finished ones.
                XiaopServiceWrapper.getDefault().finishedMyCalendar(calendarInfoBean.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseBean -> {
                            if (baseBean != null) {
                                showMessage("已完成");
                                loadData();
                            }
                        }, e -> SogouPlus.onException(e));
            } else {
                if (calendarInfoBean.getType() == 0) {//普通的待办事宜

                    // For type 0 entries, position 0 is taken to be the edit item added by
                    // initSwipeMenu, and any other position deletes.
                    if (menuPosition == 0) {//编辑
                        startFragmentForResult(AddNewCalendarFragment.newInstance(calendarInfoBean.getDescs(), calendarInfoBean.getRemindts(), calendarInfoBean.getId()), 999);
                    } else {//删除
                        onlyDelRemind(calendarInfoBean.getId());
                    }
                } else {//典型的会议室

                    // remindts is compared with the current time in epoch milliseconds: once the
                    // meeting has started, only the reminder is removed and no dialog is shown.
                    Date now = new Date();
                    if (calendarInfoBean.getRemindts() <= now.getTime()) {
                        //会议已开始则直接删除会议提醒
                        onlyDelRemind(calendarInfoBean.getId());
                    } else {
                        //弹框确定删除会议提醒还是删除会议
                        new MaterialDialog.Builder(getActivity())
                                .content("是否同时取消会议室预定")
                                .positiveText("是，取消预定")
                                .negativeText("否，保留会议室")
                                .canceledOnTouchOutside(false)
                                .onPositive((dialog12, which) -> {
                                    // The positive choice removes both the booking and the
                                    // reminder; the negative choice removes only the reminder.
                                    // Tapping outside does not dismiss the dialog.
                                    delMeetingAndRemind(calendarInfoBean.getId());
                                })
                                .onNegative((dialog13, which) -> {
                                    onlyDelRemind(calendarInfoBean.getId());
                                })
                                .show();
                    }
                }
            }
        }


    }

    /**
     * 删除日程提醒
     */
    private void onlyDelRemind(int id) {
        // Deletes the entry by id and reloads on a non-null reply. Errors are only reported, so
        // the list stays unchanged.
        XiaopServiceWrapper.getDefault().deleteMyCalendar(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (baseBean != null) {
                        showMessage("已删除");
                        loadData();
                    }
                }, e -> SogouPlus.onException(e));

    }

    /**
     * 删除会议室预定
     */
    private void delMeetingAndRemind(int id) {
        // Cancels the meeting-room booking for this entry and reloads on a non-null reply.
        XiaopServiceWrapper.getDefault().deleteMyMeetingRoomCalendar(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (baseBean != null) {
                        showMessage("已取消预定会议室");
                        loadData();
                    }
                }, e -> SogouPlus.onException(e));

    }

    /**
     * 点击日程index 查看日程详情
     */
    @Override
    public void onClick(CalendarInfoBean calendarInfoBean) {

        //点击加载更多
        if (calendarInfoBean != null && calendarInfoBean.getStatus() == 9) {
            // Setting the flag makes later loadData calls add the finished entries directly
            // instead of the marker. The marker is removed from the end, where loadData put it,
            // before the stored finished page is appended.
            isShowFinisehdCalendar = true;
            myCalendarAdapter.calendarInfoBeanList.remove(myCalendarAdapter.calendarInfoBeanList.size() - 1);
            myCalendarAdapter.calendarInfoBeanList.addAll(unFinishedCalendarInfoBeanList);
            myCalendarAdapter.notifyDataSetChanged();
        } else {//普通的日程item
            // Opens the entry for editing with its text, time and id; a null argument reaches this
            // branch.
            startFragmentForResult(AddNewCalendarFragment.newInstance(calendarInfoBean.getDescs(), calendarInfoBean.getRemindts(), calendarInfoBean.getId()), 999);
        }
    }

    /**
     * 添加系统日历提醒
     */
    private void addToSystemCalendar(long time, String des, int id) {

        try {
            // Fetches the device's calendars as a key-to-id table. The first key collected is
            // used, and its value must parse as an int.
            calendarIdTable = CalendarHelper.listCalendarId(getActivity());
            if (calendarIdTable != null) {

                for (Enumeration<String> e = calendarIdTable.keys(); e.hasMoreElements(); ) {
                    String key = e.nextElement();
                    calendarList.add(key);
                }

            }
            if (calendarIdTable != null && calendarList != null && calendarList.size() > 0) {

                String calendarString = calendarList.get(0);
                int calendar_id = Integer.parseInt(calendarIdTable.get(calendarString));
                // The event runs from time to time plus 60000 ms, i.e. one minute, with the entry
                // id passed as a string and as a number.
                CalendarHelper.MakeNewCalendarEntry(getActivity(), des, id + "", "", time, time + 60000, false, true, calendar_id, 3, id);
            }
        } catch (Exception e) {
            // Failures, including a NumberFormatException from parseInt, are reported and do not
            // stop the reload that follows in the caller.
            SogouPlus.onException(e);
        }

    }
}
