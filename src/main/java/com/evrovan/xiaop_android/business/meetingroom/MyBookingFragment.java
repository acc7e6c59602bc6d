/*
 * Shows the user's bookings grouped by GMT+8 day. Each time the fragment becomes visible,
 * getBookingInfo fetches the list, clears the two shared collections and refills them through
 * fillBookingData. fillBookingData records a section header at the index of each day's first
 * booking, and the SectionAdapter built in onCreate is then notified. Each row takes a status icon
 * from chooseStatus and shows the remaining time only while the booking is in progress. Tapping a
 * row that has not ended opens MeetingRoomDetailFragment with a day offset.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import butterknife.BindView;

import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.wellevio.hutils.ui.recyclerview.SectionAdapter;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_my_booking_meeting_room, titleResId = R.string.my_booking)
public class MyBookingFragment extends ToolbarFragment {
	/**
	 * Milliseconds in one day, 86,400,000.
	 */
	public static final int MILLI_SECONDS_PER_DAY = 24 * 3600 * 1000;
	
    @BindView(R.id.list_booking_info)
    RecyclerView mRecyclerBooking;

    @BindView(R.id.layout_no_data)
    View mViewNoData;

    private CommonAdapter<MyBookingBean.Info> mBookingAdapter;

    private List<MyBookingBean.Info> mBookingData = new ArrayList<>();
    /**
     * Key is the index in mBookingData where a date header belongs; value is that day's 01:00
     * GMT+8 timestamp.
     */
    private SparseArray<Long> mBookingSections = new SparseArray<>();

    public static MyBookingFragment newInstance() {
        MyBookingFragment fragment = new MyBookingFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is given these same collection instances, so later refreshes must change
        // them in place rather than replace them.
        mBookingAdapter = new SectionAdapter<MyBookingBean.Info, Long>(mBookingData, mBookingSections) {
            @Override
            protected int getSectionLayoutId() {
                return R.layout.item_my_booking_section;
            }

            @Override
            protected int getViewLayoutId(int viewType) {
                return R.layout.item_my_booking_view;
            }

            @Override
            protected void bindView(CommonViewHolder<MyBookingBean.Info> holder, MyBookingBean.Info data, int position) {
            	int imgId = chooseStatus(data.start, data.end, data.state); 
                holder.setImageResource(R.id.statusimg, imgId);
                //只有进行中的才显示剩余多少时间
                if (imgId == R.drawable.my_meeting_reservation_starting_icon) {
                    try {
                        holder.getView(R.id.left_time).setVisibility(View.VISIBLE);
                        // Seconds left until end; for example, 1 h 5 min 30 s left gives 3930,
                        // shown as "01小时05分".
                        long differ = (data.end - GlobalVars.getCalibrationTime()) / 1000;
                        //显示剩余多少时间的字符串
                        String txtTime = "距离结束时间:<font color='#e96e3d'>"+formatLongTime(differ)+"</font>";
                        if(!TextUtils.isEmpty(txtTime)){
                        	holder.setHTML(R.id.left_time, txtTime);
                        }
                    	
                    } catch (Exception e) {
						// A failure while building the remaining-time text is reported, and the
						// rest of the row still binds.
						SogouPlus.onException(e);
					}
                } else {
                    // The text is cleared as well, so a recycled row does not keep a stale
                    // remaining time.
                    holder.getView(R.id.left_time).setVisibility(View.GONE);
                    holder.setText(R.id.left_time, "");
                }
                // This binding requires room to be non-null.
                holder.setText(R.id.text_name, data.room.name);
                holder.setText(R.id.text_location, String.format(Locale.CHINA, "%s%d层", data.room.location, data.room.floor));
                holder.setText(R.id.text_time, String.format(Locale.CHINA, "%s - %s",
                        TimeFormatUtils.formatTime("HH:mm", data.start, "GMT+8"),
                        TimeFormatUtils.formatTime("HH:mm", data.end, "GMT+8")));
            }

            @Override
            protected void bindSection(CommonViewHolder holder, Long s) {
                // The section value is shown as a date with its weekday in GMT+8.
                holder.setText(R.id.text_date, TimeFormatUtils.formatTime("yyyy年MM月dd日 EEEE", s, "GMT+8"));
            }
        };

        mBookingAdapter.setOnItemClickListener((info, pos) -> {
            // Ended bookings ignore taps; states other than 0 and 2 never count as ended, so those
            // rows still open.
            if (isEnd(info.start, info.end, info.state)) {
                return;
            }

            // Day offset counted on GMT+8 day boundaries (epoch ms shifted to GMT+8 / 86,400,000).
            // For example, a start two days ahead at the same time of day gives 2.
            long offset = TimeZone.getTimeZone("GMT+8").getRawOffset();
            long day = (info.start + offset) / MILLI_SECONDS_PER_DAY - (GlobalVars.getCalibrationTime() + offset) / MILLI_SECONDS_PER_DAY;
            int bookId = info.id;
            // For a booking in state 1, -1 is passed instead of its id.
            if (info.state == 1) {
                bookId = -1;
            }
            // Passes the room code, the day offset and the booking's start and end to the detail
            // page.
            MeetingRoomDetailFragment fragment = MeetingRoomDetailFragment.newInstance(info.room.code, (int)day, 7, 0, bookId, info.start, info.end);
            startFragment(fragment);
        });
    }

    /**
     * Takes seconds. Hours are taken within one day by mod 86,400, so 90,000 s (25 h) shows
     * "01小时00分". Only hours and minutes appear, each padded to two digits.
     */
    private String formatLongTime(long mss) {  
        long hours = (mss % (60 * 60 * 24)) / (60 * 60);  
        long minutes = (mss % (60 * 60)) / 60;  
        long seconds =(mss % 60);  
        
        return String.format("%02d小时", hours) +String.format("%02d分", minutes);
    }

    /**
     * For states 0 and 2, time strictly between start and end gives the in-progress icon, time
     * before start gives not-started, and any other time gives finished. Every other state gets
     * the occupied icon.
     */
    private int chooseStatus(long start, long end, int state) {
    	int status = R.drawable.my_meeting_reservation_starting_icon;
        long current = GlobalVars.getCalibrationTime();
        if (state == 0) {
            if (!(current > start && current < end)) {
                if (current < start) {
                	status =  R.drawable.my_meeting_reservation_no_started_icon;
                } else {
                	status =  R.drawable.my_meeting_reservation_finish_icon;
                }
            }
        } else if (state == 2) {
            if (!(current > start && current < end)) {
                if (current < start) {
                	status =  R.drawable.my_meeting_reservation_no_started_icon;
                } else {
                	status =  R.drawable.my_meeting_reservation_finish_icon;
                }
            }
        } else {
        	status =  R.drawable.my_meeting_reservation_occupied_icon;
        }
        
        return status;
    }

    /**
     * For states 0 and 2 this is true when the current time is at or after start but not strictly
     * between start and end; every other state returns false.
     */
    private boolean isEnd(long start, long end, int state) {
    	boolean isEnd = false;
        long current = GlobalVars.getCalibrationTime();
        if (state == 0) {
            if (!(current > start && current < end)) {
                if (current >= start) {
                	isEnd =  true;
                }
            }
        } else if (state == 2) {
            if (!(current > start && current < end)) {
                if (current >= start) {
                	isEnd =  true;
                }
            }
        }

        return isEnd;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerBooking.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerBooking.setAdapter(mBookingAdapter);
    }

    @Override
    public void onSupportVisible() {
        // Reloads on every visibility, so returning from the detail page shows fresh data.
        getBookingInfo();
    }

    private void getBookingInfo() {
        showLoading();
        XiaopServiceWrapper.getDefault().getMyBookingMeetingRooms()
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(s -> {
                	try {
                		hideLoading();
                        // Both collections are cleared before the empty check, so an empty
                        // response also removes the old rows.
                        mBookingData.clear();
                        mBookingSections.clear();
                        if (s == null || s.size() == 0) {
                        	mViewNoData.setVisibility(View.VISIBLE);
                        	// The adapter is notified even when the response is empty, so the
                        	// cleared rows disappear.
                        	mBookingAdapter.notifyDataSetChanged();
                            return;
                        }

                        mViewNoData.setVisibility(View.GONE);
                        fillBookingData(s);
                        mBookingAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						SogouPlus.onException(e);
					}
                }, e -> {
                    // On a request failure the no-data view is shown, but the rows already loaded
                    // are kept.
                    SogouPlus.onException(e);
                    hideLoading();
                    mViewNoData.setVisibility(View.VISIBLE);
                });
    }

    /**
     * The grouping keeps the incoming order, and the set allows one header per day. Bookings on
     * days A, A, B get headers at indexes 0 and 2. An A booking that comes after B gets no new
     * header.
     */
    private void fillBookingData(List<MyBookingBean.Info> data) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Set<Long> set = new HashSet<>();
        for (int i = 0; i < data.size(); ++i) {
            MyBookingBean.Info info = data.get(i);
            mBookingData.add(info);

            cal.setTimeInMillis(info.start);
            // Every timestamp of the same GMT+8 day maps to that day's 01:00, so the result works
            // as an equality key for the day.
            cal.set(Calendar.HOUR_OF_DAY, 1);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            Long day = cal.getTimeInMillis();
            if (!set.contains(day)) {
                set.add(day);
                mBookingSections.put(i, day);
            }
        }
    }
}
