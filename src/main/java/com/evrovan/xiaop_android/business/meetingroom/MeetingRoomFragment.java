/*
 * Shows the meeting-room screen: a seven-day strip, three filter chips with a side drawer, and one
 * list that mixes the user's bookings with bookable rooms. Choosing a day or toggling a filter
 * rebuilds the JSON condition and refetches rooms. The room response replaces only the room
 * entries at the tail of mRoomData, and the booking fetch replaces only the entries at its head,
 * so the two requests can finish in either order. Each visit restyles the chips and starts both
 * fetches, a booking-change event refetches bookings, and tapping either kind of entry opens
 * MeetingRoomDetailFragment with different arguments.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.meetingroom.event.MyBookInfoChangeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_meeting_room, titleResId = R.string.meeting_room_list, menuResId = R.menu.menu_metting_room)
public class MeetingRoomFragment extends ToolbarFragment {
    @BindView(R.id.list_day)
    RecyclerView mListDay;
    @BindView(R.id.list_room)
    RecyclerView mListRoom;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.filter_two_hour)
    TextView mTwoHourFilterTxt;
    @BindView(R.id.filter_five_person)
    TextView mFivePersonFilterTxt;
    @BindView(R.id.filter_have_projection)
    TextView mHaveProjectionFilterTxt;
    @BindView(R.id.room_empty_note)
    TextView mEmptyNoteTxt;
    /**
     * Holds the chip states and building choices; init() runs in onCreate, before any fetch can
     * call fillCondition on it.
     */
    MeetingRoomFilter mFilter = new MeetingRoomFilter(this);

    MeetingRoomDayAdapter mDayAdapter;
    MeetingRoomListAdapter mRoomAdapter;
    /**
     * Index 0 to 6 into the day strip, sent as the request's day value, so 0 is the first entry.
     */
    int mSelectedDay = 0;
    /**
     * Mixed list handed to the room adapter: MyBookingBean.Info entries first, then
     * MeetingRoomListBean.Info entries. Both rebuild methods rely on this order, edit the list in
     * place and then call notifyDataSetChanged.
     */
    List<Object> mRoomData = new ArrayList<>();

    public static MeetingRoomFragment newInstance() {
        MeetingRoomFragment fragment = new MeetingRoomFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the @Subscribe handler receives events for
        // the fragment's whole life.
        EventBus.getDefault().register(this);

        mSelectedDay = 0;
        // Adapters are built once here and reattached to fresh views in onViewCreated.
        mDayAdapter = new MeetingRoomDayAdapter(createMeetingDayList());
        mDayAdapter.setOnItemClickListener(this::onDaySelected);

        mRoomAdapter = new MeetingRoomListAdapter(this, mRoomData);
        mRoomAdapter.setOnItemClickListener(this::clickRoom);

        mFilter.init();
    }

    /**
     * Builds seven entries, starting at the calibrated current time and stepping 86,400,000 ms
     * each, formatted in GMT+8. Entry 0 gets a fixed label, an empty day number and the selected
     * flag. The others get the weekday name cut to its last character plus the two-digit day of
     * month; for example, a time on the 5th gives "05".
     */
    private List<MeetingDay> createMeetingDayList() {
        List<MeetingDay> ret = new ArrayList<>(7);

        SimpleDateFormat fmtday = new SimpleDateFormat("E", Locale.CHINA);
        SimpleDateFormat fmt = new SimpleDateFormat("dd", Locale.CHINA);
        fmtday.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long dayPeriod = 1000 * 60 * 60 * 24;
        long time = GlobalVars.getCalibrationTime();
        for (int i = 0; i < 7; i++, time += dayPeriod) {
            String strday = i == 0 ? "今天" : fmtday.format(new Date(time));
            String str = i == 0 ? "" : fmt.format(new Date(time));

            if (i > 0 && strday.length() > 1) strday = strday.substring(strday.length() - 1);
            ret.add(new MeetingDay(strday, str, i == 0));
        }

        return ret;
    }

    /**
     * Uses the item's index in the adapter's list rather than the position argument; an item that
     * is not found (-1) leaves the day and the list unchanged.
     */
    private void onDaySelected(MeetingDay item, int position) {
        int pos = mDayAdapter.getDayList().indexOf(item);
        if (pos > -1) {
            mSelectedDay = pos;
            getRoomList();
        }
    }

    /**
     * Sends the current day and filter condition. On success it stores the response in mRoomInfo
     * and then rebuilds the room part of the list; on failure it reports the error and shows its
     * message.
     */
    public void getRoomList() {
        showLoading();
        String ds = createConditionJson();
        XiaopServiceWrapper.getDefault().getAvailableMeetingRooms(ds)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(rootmListBean -> {
                    // hideLoading comes first so that a failure in the rebuild cannot leave the
                    // loader showing; such a failure is only reported.
                    try {
                        hideLoading();
                        mRoomInfo = rootmListBean;
                        onAvailableRoomListChange();
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }

                }, e -> {
                    SogouPlus.onException(e);
                    hideLoading();
                    showMessage(e.getMessage());
                });
    }

    /**
     * Example with day 2 when the filter appends nothing:
     * {"filter":[{"field":"day","type":"=","value":2}],"order":["-available_free_time"]}. mFilter
     * may append more condition objects to the same filter array. If building fails, the request
     * body falls back to "{}".
     */
    private String createConditionJson() {
        try {
            JSONArray filter = new JSONArray();
            JSONObject day = new JSONObject();
            day.put("field", "day");
            day.put("type", "=");
            day.put("value", mSelectedDay);
            filter.put(day);

            mFilter.fillCondition(filter);

            JSONObject reqInfo = new JSONObject();
            reqInfo.put("filter", filter);
            JSONArray order = new JSONArray();
            order.put("-available_free_time");
            reqInfo.put("order", order);

            return reqInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "{}";
    }

    /**
     * Walks back from the end, removing room entries until it meets a booking, so insertIndex
     * lands just after the last booking, or at 0 if there is none. For example, [b1, b2, r1, r2]
     * drops r2 and r1, stops at b2 and inserts the new rooms at 2.
     */
    private void onAvailableRoomListChange() {
        int insertIndex = 0;
        int size = mRoomData.size();
        for (int i = size - 1; i >= 0; --i) {
            Object obj = mRoomData.get(i);
            if (obj instanceof MeetingRoomListBean.Info) {
                mRoomData.remove(i);
            } else {
                insertIndex = i + 1;
                break;
            }
        }

        // A null response or null data only clears the old rooms.
        if (mRoomInfo != null && mRoomInfo.data != null) {
            mRoomData.addAll(insertIndex, mRoomInfo.data);
        }
        mRoomAdapter.notifyDataSetChanged();
        mEmptyNoteTxt.setVisibility(mRoomData.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A room entry opens details with the day, max_day + 1 and remain from the last room response.
     * Any other entry is cast as a booking and opens details with 7, 0, its start and end times
     * and its id, except that state 1 sends id -1.
     */
    private void clickRoom(Object item, int position) {
        MeetingRoomInfo info = null;
        if (item instanceof MeetingRoomListBean.Info) {
            MeetingRoomListBean.Info room = (MeetingRoomListBean.Info) item;
            info = room;
            startFragment(MeetingRoomDetailFragment.newInstance(info.code, mRoomInfo.day, mRoomInfo.max_day + 1, mRoomInfo.remain));
        } else {
            MyBookingBean.Info room = (MyBookingBean.Info) item;
            info = room.room;
            // Difference of whole GMT+8 days, both times shifted by the zone offset before dividing.
            // Example: start = 2*86400000+5000 and calibration
            // = 86400000+100 give 2 - 1 = 1.
            long zoneOffset = TimeZone.getTimeZone("GMT+8").getRawOffset();
            long startDay = (room.start + zoneOffset) / 86400000L - (GlobalVars.getCalibrationTime() + zoneOffset) / 86400000L;
            int bookingid = room.id;
            if (room.state == 1) {
                bookingid = -1;
            }
            startFragment(MeetingRoomDetailFragment.newInstance(info.code, (int) startDay, 7, 0, bookingid, room.start, room.end));
        }

    }

    /**
     * Last successful room response; it is null until the first one arrives, and clickRoom reads
     * its day, max_day and remain.
     */
    private MeetingRoomListBean.Data mRoomInfo;

    /**
     * Attaches the adapters to the new views, with a seven-column grid so the seven day entries
     * share one row, then loads locations into the filter; location errors are only reported.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListDay.setAdapter(mDayAdapter);
        mListDay.setLayoutManager(new GridLayoutManager(getContext(), 7));
        mListDay.setHasFixedSize(true);

        mListRoom.setAdapter(mRoomAdapter);
        mListRoom.setLayoutManager(new LinearLayoutManager(getContext()));

        mFilter.onViewCreate(view);

        XiaopServiceWrapper.getDefault().getLocationList()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(mFilter::updateBuildingInfo, e -> {
                    SogouPlus.onException(e);
                });
    }

    /**
     * Runs on every return to this screen: it syncs chip styles without toggling, then refetches
     * rooms and bookings with the 30-second refresh enabled.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        dealTwoHourFilter(false);
        dealFivePersonFilter(false);
        dealProjectionFilter(false);
        getRoomList();
        getMyRoomList(true);
    }

    /**
     * With isChange true it toggles the two-hour state, restyles the chip and refetches; with
     * false it only restyles from the current state. The other two deal methods follow the same
     * pattern.
     */
    private void dealTwoHourFilter(boolean isChange) {
        if (isChange) {
            mFilter.notifyTwoHourChange();
        }

        if (mFilter.isTwoHourSelected()) {
            mTwoHourFilterTxt.setBackgroundResource(R.drawable.btn_meeting_room_filter_selected_bg);
            mTwoHourFilterTxt.setTextColor(0xffffffff);
        } else {
            mTwoHourFilterTxt.setBackgroundResource(R.drawable.btn_meeting_room_filter_normal_bg);
            mTwoHourFilterTxt.setTextColor(Color.parseColor("#2B90EC"));
        }

        // The refetch runs after the toggle so that createConditionJson sees the new state.
        if (isChange) {
            getRoomList();
        }
    }

    private void dealFivePersonFilter(boolean isChange) {
        if (isChange) {
            mFilter.notifyFivePersonChange();
        }

        if (mFilter.isFivePersonSelected()) {
            mFivePersonFilterTxt.setBackgroundResource(R.drawable.btn_meeting_room_filter_selected_bg);
            mFivePersonFilterTxt.setTextColor(0xffffffff);
        } else {
            mFivePersonFilterTxt.setBackgroundResource(R.drawable.btn_meeting_room_filter_normal_bg);
            mFivePersonFilterTxt.setTextColor(Color.parseColor("#2B90EC"));
        }

        if (isChange) {
            getRoomList();
        }
    }

    private void dealProjectionFilter(boolean isChange) {
        if (isChange) {
            mFilter.notifyHaveProjectorChange();
        }

        if (mFilter.isProjectorSelected()) {
            mHaveProjectionFilterTxt.setBackgroundResource(R.drawable.btn_meeting_room_filter_selected_bg);
            mHaveProjectionFilterTxt.setTextColor(0xffffffff);
        } else {
            mHaveProjectionFilterTxt.setBackgroundResource(R.drawable.btn_meeting_room_filter_normal_bg);
            mHaveProjectionFilterTxt.setTextColor(Color.parseColor("#2B90EC"));
        }

        if (isChange) {
            getRoomList();
        }
    }

    /**
     * Last fetched bookings; the 30-second timer re-filters this cached list without fetching
     * again.
     */
    private List<MyBookingBean.Info> mMyRoomInfos;

    /**
     * isNeedTimerTask is true from onSupportVisible and false for booking-change events.
     */
    private void getMyRoomList(boolean isNeedTimerTask) {
        XiaopServiceWrapper.getDefault().getMyBookingMeetingRooms()
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(myBookInfoList -> {
                    mMyRoomInfos = myBookInfoList;
                    onMyRoomListChange(isNeedTimerTask);

                }, e -> {
                    SogouPlus.onException(e);
                });
    }

    /**
     * First removes the leading booking entries; i is decremented after each removal so index 0 is
     * checked again. It then inserts at the head only the bookings MeetingRoomUtils accepts. While
     * the cached list is non-empty and isNeedTimerTask is set, it runs itself again after 30
     * seconds on the main thread, re-checking showability against the same list.
     */
    private void onMyRoomListChange(boolean isNeedTimerTask) {
        int size = mRoomData.size();
        for (int i = 0; size > 0 && mRoomData.get(i) instanceof MyBookingBean.Info; i++) {
            mRoomData.remove(i--);
            size--;
        }

        // A null or empty result leaves no bookings in the list and schedules no timer.
        size = mMyRoomInfos == null ? 0 : mMyRoomInfos.size();
        if (size == 0) {
            mRoomAdapter.notifyDataSetChanged();
        } else {
            List<MyBookingBean.Info> infos = new ArrayList<>();
            for (MyBookingBean.Info info : mMyRoomInfos) {
                if (MeetingRoomUtils.isMyBookInfoShowable(info)) {
                    infos.add(info);
                }
            }
            mRoomData.addAll(0, infos);
            mRoomAdapter.notifyDataSetChanged();
            if (isNeedTimerTask) {
                Observable.timer(30, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(l -> onMyRoomListChange(true), e -> {
                            SogouPlus.onException(e);
                        });
            }
        }
        mEmptyNoteTxt.setVisibility(mRoomData.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Delivered on the main thread; it refetches bookings without starting another timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyBookInfoListChange(MyBookInfoChangeEvent event) {
        getMyRoomList(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        startFragment(MyBookingFragment.newInstance());
        return true;
    }

    /**
     * The filter drawer opens from the end edge; a back press closes it first.
     */
    @OnClick(R.id.btn_filter)
    public void showFilter() {
        mDrawer.openDrawer(Gravity.END);
    }

    @OnClick(R.id.filter_two_hour)
    public void onTwoHourFilterClick() {
        dealTwoHourFilter(true);
    }

    @OnClick(R.id.filter_five_person)
    public void onFivePersonFilterClick() {
        dealFivePersonFilter(true);
    }

    @OnClick(R.id.filter_have_projection)
    public void onProjectionFilterClick() {
        dealProjectionFilter(true);
    }

    /**
     * Closes the drawer and applies the state already held in mFilter: it restyles all three chips
     * without toggling them and refetches rooms.
     */
    public void onFilterSelected() {
        mDrawer.closeDrawer(Gravity.END);
        dealTwoHourFilter(false);
        dealFivePersonFilter(false);
        dealProjectionFilter(false);
        getRoomList();
    }

    /**
     * Consumes the back press to close an open filter drawer instead of leaving the screen.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mDrawer.isDrawerOpen(Gravity.END)) {
            mDrawer.closeDrawer(Gravity.END);
            return true;
        }

        return super.onBackPressedSupport();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    /**
     * Matches the register in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
