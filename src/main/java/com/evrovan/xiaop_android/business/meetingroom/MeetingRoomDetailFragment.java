/*
 * Shows one meeting room's details for a chosen day and lets the user either book a range of
 * quarter-hour blocks or act on one of their existing bookings. onCreate reads the launch
 * arguments and builds two adapters: an image pager and the list of that day's bookings.
 * onViewCreated picks the mode from mBookId, then starts two independent requests for the room's
 * availability and its bookings list. onRoomInfoResponse stores mInfo, which the block-selection
 * logic and bookRoom then depend on. Successful book, cancel and early-end calls post
 * MyBookInfoChangeEvent on the default EventBus.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.meetingroom.event.MyBookInfoChangeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.ui_component.ImagePageViewFragment;
import com.evrovan.xiaop_android.ui_component.dialog.ConfirmDialog;
import com.evrovan.xiaop_android.ui_component.dialog.DateWeekPickerDialog;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_meeting_room_detail, titleResId = R.string.meeting_room_detail)
public class MeetingRoomDetailFragment extends ToolbarFragment {

    /**
     * Used as the factor in MILLI_SECONDS_PER_DAY * mDay, where mDay is an int day offset; the
     * product is evaluated in int arithmetic before being added to a long.
     */
    private static final int MILLI_SECONDS_PER_DAY = 24 * 3600 * 1000;
    /**
     * Filled with mInfo.max_length when a selection would exceed the room's per-booking block
     * limit.
     */
    private static final String MSG_MAX_CELLS_FMT = "单次预定时长不超过%d个格子";

    /**
     * Room code; the availability and bookings-list requests are keyed by this value.
     */
    private String mCode;
    /**
     * Day offset from the calibrated current time: 0 is today and 1 is tomorrow. The date picker
     * can change it.
     */
    private int mDay;
    /**
     * Passed to DateWeekPickerDialog as the number of selectable days. Defaults to 7 when the
     * argument is absent.
     */
    private int mMaxDay;
    /**
     * Bookings left for the day. confirmClick blocks a new booking when this is 0, and
     * onBookSucceeded decrements it locally.
     */
    private int mRemain;
    /**
     * A value of 0 or above means the screen shows an existing booking, with no block grid. -1
     * means new-booking mode.
     */
    private int mBookId;
    /**
     * Start and end of the existing booking in milliseconds. They are compared with
     * GlobalVars.getCalibrationTime() and default to 0 when not supplied.
     */
    private long mStart;
    private long mEnd;

    @BindView(R.id.gallery)
    ViewPager mImagesViewPager;
    @BindView(R.id.conference)
    TextView mTextRoomName;
    @BindView(R.id.text_location)
    TextView mTextLocation;
    @BindView(R.id.projectionText)
    TextView mTextProjector;
    @BindView(R.id.whiteboradText)
    TextView mTextWhiteBoard;
    @BindView(R.id.windowText)
    TextView mTextWindow;
    @BindView(R.id.threewayText)
    TextView mTextThreeWay;
    @BindView(R.id.layout_booking_info)
    View mLayoutBookingInfo;
    @BindView(R.id.btn_reserve)
    Button mButtonConfirm;
    @BindView(R.id.text_book_time)
    TextView mTextBookTime;
    @BindView(R.id.ll_device)
    View mLayoutEquipment;
    @BindView(R.id.ll_time_block)
    View mLayoutTimeBlocks;
    @BindView(R.id.list_booking_info)
    RecyclerView mRecyclerBookingInfo;

    /**
     * Holds one view per quarter-hour block, in time order, so a list index is also the block
     * index used everywhere else.
     */
    private List<View> mTimeBlockViews = new ArrayList<>();
    /**
     * -1 means nothing is selected. When both are set, onTimeBlockClicked keeps start <= end by
     * swapping on a backwards click.
     */
    private int mStartTimeBlock = -1;
    private int mEndTimeBlock = -1;
    /**
     * Image URIs shown by the pager. resetGallery only ever appends to this list, without
     * duplicates.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    private PagerAdapter mImagesAdapter;
    private RecyclerView.Adapter mBookingInfoAdapter;
    /**
     * This list is owned by the adapter. It is cleared and refilled in place so that
     * notifyDataSetChanged sees the new rows.
     */
    private List<MeetingRoomBookingInfoBean.Data> mBookingInfoData = new ArrayList<>();
    /**
     * Null until the first availability response arrives. booking is a per-block string in which
     * '1' marks a taken block.
     */
    private MeetingRoomInfoBean.Data mInfo;

    // 0: end early 1: cancel 2: already ended
    private int useState;

    /**
     * Variant for an existing booking that omits the booking times; onCreate then defaults start
     * and end to 0.
     */
    public static MeetingRoomDetailFragment newInstance(String code, int day, int maxDay, int remain, int bookId) {
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putInt("day", day);
        args.putInt("max_day", maxDay);
        args.putInt("remain", remain);
        args.putInt("book_id", bookId);
        MeetingRoomDetailFragment meetingRoomDetailFragment = new MeetingRoomDetailFragment();
        meetingRoomDetailFragment.setArguments(args);
        return meetingRoomDetailFragment;
    }

    /**
     * Full variant for an existing booking; start and end drive the button label chosen in
     * onViewCreated.
     */
    public static MeetingRoomDetailFragment newInstance(String code, int day, int maxDay, int remain, int bookId, long start, long end) {
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putInt("day", day);
        args.putInt("max_day", maxDay);
        args.putInt("remain", remain);
        args.putInt("book_id", bookId);
        args.putLong("start", start);
        args.putLong("end", end);
        MeetingRoomDetailFragment meetingRoomDetailFragment = new MeetingRoomDetailFragment();
        meetingRoomDetailFragment.setArguments(args);
        return meetingRoomDetailFragment;
    }

    /**
     * Passes bookId -1, which puts the screen in new-booking mode.
     */
    public static MeetingRoomDetailFragment newInstance(String code, int day, int maxDay, int remain) {
        return newInstance(code, day, maxDay, remain, -1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mCode = args.getString("code");
        // The defaults apply when a key is absent: day 0, max_day 7, remain 2, book_id -1, and 0
        // for both times.
        mDay = args.getInt("day", 0);
        mMaxDay = args.getInt("max_day", 7);
        mRemain = args.getInt("remain", 2);
        mBookId = args.getInt("book_id", -1);
        mStart = args.getLong("start", 0l);
        mEnd = args.getLong("end", 0l);
        // Each page is its own inflated view. instantiateItem returns that view as the page key,
        // which is why isViewFromObject compares by identity.
        mImagesAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_image_pageview_without_touchscale, null);
                container.addView(view);
                // Tapping a page opens the full-screen viewer on the whole image list at that
                // position.
                view.setOnClickListener((v) -> startFragment(ImagePageViewFragment.newInstance(mImages, position)));
                SimpleDraweeView image = view.findViewById(R.id.image);
                image.setImageURI(mImages.get(position));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        // Binds each booking row with an avatar, a name and a time range. Tapping a row opens that
        // user's contact info.
        mBookingInfoAdapter = new CommonAdapter<MeetingRoomBookingInfoBean.Data>(mBookingInfoData) {
            @Override
            protected void bindView(CommonViewHolder<MeetingRoomBookingInfoBean.Data> holder, MeetingRoomBookingInfoBean.Data data, int position) {
                holder.setSimpleDrawee(R.id.userpiv, XiaopUtils.getAvatarUrl(data.uid));
                holder.setText(R.id.nametv, data.name);
                // Both ends are formatted in GMT+8 as HH:mm, for example "09:30 - 10:15".
                String time = TimeFormatUtils.formatTime("HH:mm", data.start, "GMT+8") + " - " + TimeFormatUtils.formatTime("HH:mm", data.end, "GMT+8");
                holder.setText(R.id.timetv, time);
                // States 1 and 2 each show their own status icon. Any other state hides the icon,
                // so a recycled row doesn't keep a stale one.
                switch (data.state) {
                    case 1:
                        holder.getView(R.id.stateImg).setVisibility(View.VISIBLE);
                        holder.setImageResource(R.id.stateImg, R.drawable.meeting_getted);
                        break;
                    case 2:
                        holder.getView(R.id.stateImg).setVisibility(View.VISIBLE);
                        holder.setImageResource(R.id.stateImg, R.drawable.meeting_getsuccess);
                        break;
                    default:
                        holder.getView(R.id.stateImg).setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.item_meeting_room_booking_info;
            }

            @Override
            protected void onItemClick(MeetingRoomBookingInfoBean.Data data, int position) {
                startFragment(ContactInfoFragment.newInstance(data.uid));
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: mDay = 1 gives the calibrated now plus 86,400,000 ms, which is formatted as
        // tomorrow's month, day and weekday.
        long dayTime = MILLI_SECONDS_PER_DAY * mDay + GlobalVars.getCalibrationTime();
        String day = TimeFormatUtils.formatTime("MM月dd日 EEEE", dayTime, "GMT+8");
        mTextBookTime.setText(day);
        mImagesViewPager.setAdapter(mImagesAdapter);
        mRecyclerBookingInfo.setAdapter(mBookingInfoAdapter);
        mRecyclerBookingInfo.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts from an empty block list, so booking mode has no block views and
        // resetTimeBlockViews has nothing to loop over.
        mTimeBlockViews.clear();

        // Existing-booking mode hides the grid. The button label and useState come from where the
        // calibrated now falls relative to mStart and mEnd.
        if (mBookId >= 0) {
            mLayoutTimeBlocks.setVisibility(View.GONE);
            mButtonConfirm.setEnabled(true);
            long currentTime = GlobalVars.getCalibrationTime();
            // mStart < currentTime <= mEnd
            if (currentTime > mStart && currentTime <= mEnd) {
                mButtonConfirm.setText("提前结束");
                useState = 0;
            }
            // Before the start the booking can be cancelled; useState 1 routes confirmClick to
            // cancelBooking.
            if (currentTime < mStart) {
                mButtonConfirm.setText("取消预订");
                useState = 1;
            }
            // After the end, useState 2 makes confirmClick do nothing.
            if (currentTime > mEnd) {
                mButtonConfirm.setText("会议已结束");
                useState = 2;
            }

        } else {
            // Only new-booking mode wires up the block grid.
            initTimeBlockViews(view);
        }
        // These two requests run independently. The grid is only drawn once the room info arrives
        // and resetTimeBlockViews runs.
        requestRoomInfo();
        requestRoomBookingInfo();
    }

    /**
     * Collects 52 block views covering 09:00 to 22:00, four per hour. List order must match
     * getStartTimeText's mapping, in which index i starts at hour i/4+9.
     */
    private void initTimeBlockViews(View rootView) {
        mTimeBlockViews.clear();
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_09_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_09_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_09_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_09_3));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_10_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_10_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_10_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_10_3));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_11_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_11_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_11_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_11_3));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_12_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_12_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_12_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_12_3));

        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_13_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_13_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_13_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_13_3));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_14_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_14_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_14_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_14_3));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_15_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_15_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_15_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_15_3));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_16_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_16_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_16_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_16_3));

        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_17_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_17_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_17_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_17_3));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_18_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_18_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_18_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_18_3));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_19_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_19_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_19_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_19_3));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_20_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_20_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_20_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_20_3));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_21_0));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_21_1));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_21_2));
        mTimeBlockViews.add(rootView.findViewById(R.id.meeting_room_book_time_21_3));
        for (int i = 0; i < mTimeBlockViews.size(); i++) {
            View view = mTimeBlockViews.get(i);
            // Copies the loop index into a final local so that each click listener captures its
            // own block number.
            final int k = i;
            view.setOnClickListener((v) -> onTimeBlockClicked(v, k));
        }
    }

    /**
     * Three-step selection. The first tap sets the start. The second tap extends to a free,
     * contiguous range within max_length, or otherwise moves the start. A third tap restarts from
     * the tapped block. The logic reads mInfo, so it expects room info to be loaded.
     */
    private void onTimeBlockClicked(View view, int idx) {
        // Taken blocks ignore taps completely, and the selection stays unchanged.
        if (!timeBlockAvailable(idx)) {
            return;
        }

        mButtonConfirm.setText("立即预订");
        mButtonConfirm.setEnabled(true);

        // First tap: a single block is selected, and confirmClick treats it as a one-block
        // booking.
        if (mStartTimeBlock < 0) {
            mStartTimeBlock = idx;
            resetTimeBlockViews();
            return;
        } else if (mEndTimeBlock < 0) {
            // Tapping the start block again leaves the selection as it is and only redraws.
            if (idx != mStartTimeBlock) {
                // 处理相邻
                if (idx > mStartTimeBlock) {
                    // 连续
                    if (checkTimeBlocksContinuity(mStartTimeBlock, idx)) {
                        // The range is inclusive, so a difference equal to max_length would
                        // already be one block too many. With max_length 4 and start 2, a tap on 5
                        // gives 4 blocks and is kept, while a tap on 6 is refused.
                        if (idx - mStartTimeBlock >= mInfo.max_length) {
                            showPromptDialog(String.format(Locale.CHINA, MSG_MAX_CELLS_FMT,
                                    mInfo.max_length));
                            return;
                        }
                        mEndTimeBlock = idx;
                    } else { // 不连续
                        // A taken block lies in between, so the tapped block becomes the new
                        // single start instead of forming a range.
                        mStartTimeBlock = idx;
                    }
                } else {
                    // Backwards tap: the same checks apply to the range from the tapped block up
                    // to the current start.
                    if (checkTimeBlocksContinuity(idx, mStartTimeBlock)) {
                        if (mStartTimeBlock - idx >= mInfo.max_length) {
                            showPromptDialog(String.format(Locale.CHINA, MSG_MAX_CELLS_FMT,
                                    mInfo.max_length));
                            return;
                        }
                        // Swaps the two ends so that the earlier block is always mStartTimeBlock.
                        mEndTimeBlock = mStartTimeBlock;
                        mStartTimeBlock = idx;
                    } else {
                        mStartTimeBlock = idx;
                    }
                }
            } // 什么都不做
            resetTimeBlockViews();
        } else {
            // A complete range already exists, so the tap begins a new selection.
            mStartTimeBlock = idx;
            mEndTimeBlock = -1;
            resetTimeBlockViews();
        }
    }

    /**
     * A single-button notice that can be dismissed by tapping outside. The positive callback does
     * nothing beyond closing.
     */
    private void showPromptDialog(String note) {
        new MaterialDialog.Builder(getActivity())
                .content(note)
                .positiveText("我知道了")
                .canceledOnTouchOutside(true)
                .onPositive((dialog, which) -> {
                })
                .show();
    }

    /**
     * Returns false if any block from start to end, inclusive, is marked '1'. Indices past the end
     * of the string, or a null string, count as free.
     */
    private boolean checkTimeBlocksContinuity(int start, int end) {
        boolean res = true;
        if (mInfo.booking != null) {
            // The loop bound is the string length and the break handles end, so the scan stops at
            // whichever comes first.
            for (int i = start; i < mInfo.booking.length(); i++) {
                if (i > end) {
                    break;
                }
                if (mInfo.booking.charAt(i) == '1') {
                    res = false;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Redraws every block from the current selection and mInfo. It must run after any change to
     * either one, because views hold no state of their own.
     */
    private void resetTimeBlockViews() {
        for (int i = 0; i < mTimeBlockViews.size(); i++) {
            View view = mTimeBlockViews.get(i);
            // When mEndTimeBlock is -1, only the start block counts as selected. When
            // mStartTimeBlock is -1, no block does.
            boolean isSelected = i == mStartTimeBlock || (i >= mStartTimeBlock && i <= mEndTimeBlock);
            if (isSelected) {
                view.setBackgroundColor(getResources().getColor(R.color.meet_select));
            } else {
                boolean booked = !timeBlockAvailable(i);
                view.setBackgroundColor(getResources().getColor(booked ? R.color.meet_book : R.color.meet_not_book));
            }
            // Each block view contains a hint label, a time label and a line with left and right
            // halves.
            TextView textHint = view.findViewById(R.id.meeting_room_time_start_end_hint);
            TextView textTime = view.findViewById(R.id.meeting_room_time);
            View lineWrapper = view.findViewById(R.id.meeting_room_block_line);
            View leftLine = lineWrapper.findViewById(R.id.meeting_room_block_line_left);
            View rightLine = lineWrapper.findViewById(R.id.meeting_room_block_line_right);
            // 只有开始时间和结束时间才显示
            textHint.setVisibility(i == mStartTimeBlock || i == mEndTimeBlock ? View.VISIBLE : View.INVISIBLE);
            textTime.setVisibility(i == mStartTimeBlock || i == mEndTimeBlock ? View.VISIBLE : View.INVISIBLE);
            // 只有选中了才显示
            lineWrapper.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            if (isSelected) {
                // Hides the left half on the first block and the right half on the last block, so
                // the selected run is drawn as one joined bar.
                leftLine.setVisibility(i == mStartTimeBlock ? View.INVISIBLE : View.VISIBLE);
                rightLine.setVisibility(i == mEndTimeBlock ? View.INVISIBLE : View.VISIBLE);
            }
            // The start block shows its starting time, and the end block shows the time at which
            // it finishes.
            if (i == mStartTimeBlock) {
                CharSequence start = getStartTimeText(i);
                textTime.setText(start);
                textHint.setText(getString(R.string.start_time));
            }
            if (i == mEndTimeBlock) {
                CharSequence end = getEndTimeText(i);
                textTime.setText(end);
                textHint.setText(getString(R.string.end_time));
            }
        }
    }

    /**
     * Block index to start time: block 10 gives hour 10/4+9 = 11 and minute (10%4)*15 = 30, which
     * is "11:30".
     */
    private String getStartTimeText(int block) {
        int hour = block / 4 + 9;
        int quarter = block % 4;
        return String.format(Locale.CHINA, "%02d:%02d", hour, quarter * 15);
    }

    /**
     * A block ends where the next one starts, so block 10 ends at "11:45" and block 51 at "22:00".
     */
    private String getEndTimeText(int block) {
        return getStartTimeText(block + 1);
    }

    /**
     * A block counts as free unless booking exists, covers index i, and has '1' there.
     */
    private boolean timeBlockAvailable(int i) {
        boolean booked = mInfo.booking != null && i < mInfo.booking.length() && mInfo.booking.charAt(i) == '1';
        return !booked;
    }

    @OnClick(R.id.img_arrow)
    public void selectBookTime() {
        // The date can be changed only when making a new booking. Picking a day reloads room
        // availability and the bookings list for that day.
        if (mBookId < 0) {
            // Passes the allowed day count, the current offset and the global time offset to the
            // picker.
            DateWeekPickerDialog dialog = new DateWeekPickerDialog(getContext(), mMaxDay, mDay, GlobalVars.timeOffset);
            dialog.setOnDateTimeSetListener(new DateWeekPickerDialog.OnDateTimeSetListener() {
                @Override
                public void OnDateTimeSet(AlertDialog dialog, long date, int day) {
                    String text = TimeFormatUtils.formatTime("MM月dd日 EEEE", date, "GMT+8");
                    mTextBookTime.setText(text);
                    // The picker reports the new day offset, which becomes the key for both reload
                    // requests.
                    mDay = day;
                    requestRoomInfo();
                    // The list is cleared and hidden before the reload because updateBookingInfo
                    // does nothing on an empty result. Without this, the previous day's bookings
                    // would stay on screen.
                    mBookingInfoData.clear();
                    mBookingInfoAdapter.notifyDataSetChanged();
                    mLayoutBookingInfo.setVisibility(View.GONE);
                    requestRoomBookingInfo();
                }
            });
            dialog.show();
            dialog.setPositiveButtonTextColor(0xFF00A3D9);
            dialog.setNegativeButtonTextColor(0xFF929292);
        }
    }

    /**
     * One button serves both modes. Its action depends on mBookId and, in booking mode, on
     * useState.
     */
    @OnClick(R.id.btn_reserve)
    public void confirmClick() {
        if (mBookId >= 0) {
            // 是我的预订
            if (useState == 0) {
                terminalBooking();
            } else if (useState == 1) {
                cancelBooking();
            }
        } else {
            // 是会议室详情，没预订
            if (mStartTimeBlock < 0 && mEndTimeBlock < 0) {
                // 未选择时间
                return;
            }
            // The check is local and uses mRemain from the launch arguments, minus any bookings
            // made on this screen.
            if (mRemain == 0) {
                showPromptDialog("预约会议室每天不能超过2次");
            } else {
                int start = mStartTimeBlock;
                // With only a start picked, the booking is a single block.
                int end = mEndTimeBlock < 0 ? start : mEndTimeBlock;
                // Example: start 4 and end 7 give 4 cells, confirmed as "10:00 - 11:00".
                int cells = end - start + 1;
                // Uses the same day calculation as onViewCreated, so the dialog shows the date the
                // request will use.
                long bookDay = MILLI_SECONDS_PER_DAY * mDay + GlobalVars.getCalibrationTime();
                String day = TimeFormatUtils.formatTime("MM月dd日 EEEE", bookDay, "GMT+8");
                StringBuilder sb = new StringBuilder();
                sb.append("请确认您所选择的会议时间")
                        .append("\n")
                        .append(day)
                        .append("\n")
                        .append(getStartTimeText(start))
                        .append(" - ")
                        .append(getEndTimeText(end));
                // The listener captures start and cells when the dialog is built, so later taps on
                // the grid don't change what is sent.
                new ConfirmDialog.Builder(getContext())
                        .description(sb.toString())
                        .descriptionSize(20)
                        .confirmListener((v) -> bookRoom(start, cells))
                        .create()
                        .show();
            }

        }

    }

    /**
     * Asks for confirmation first, then requests the cancellation of mBookId.
     */
    private void cancelBooking() {
        if (mBookId >= 0) {
            new ConfirmDialog.Builder(getActivity())
                    .description("请确认取消当前会议室预订")
                    .descriptionSize(20)
                    .confirmListener((v) -> {
                        showLoading();
                        // The result is observed on the main thread and tied to the fragment
                        // lifecycle, so the callbacks can update views.
                        XiaopServiceWrapper.getDefault()
                                .cancelBookingMeetingRoom(mBookId)
                                .compose(XiaopServiceWrapper.transform())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe((s) -> {
                                    try {
                                        // Posted first so that other screens can refresh. The
                                        // toast follows, then the fragment is closed through
                                        // finish(600).
                                        EventBus.getDefault().post(new MyBookInfoChangeEvent());
                                        hideLoading();
                                        showMessage("取消成功");
                                        finish(600);
                                    } catch (Exception e) {
                                        SogouPlus.onException(e);
                                    }
                                }, (e) -> {
                                    SogouPlus.onException(e);
                                    hideLoading();
                                    // A non-empty server status text is shown in a dialog; any
                                    // other error falls back to a toast of the exception message.
                                    if (!checkException(e)) {
                                        showMessage(e.getMessage());
                                    }
                                });
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Returns true only for a XiaopServiceException with a non-empty statusText, after showing
     * that text.
     */
    private boolean checkException(Throwable e) {
        if (e instanceof XiaopServiceException) {
            String temp = ((XiaopServiceException) e).statusText;
            if (!TextUtils.isEmpty(temp)) {
                showPromptDialog(temp);
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the current booking early, without a confirmation dialog, and otherwise follows the
     * same success and error flow as cancelBooking.
     */
    private void terminalBooking() {
        if (mBookId >= 0) {
            showLoading();
            XiaopServiceWrapper.getDefault()
                    .terminalBookingMeetingRoom(mBookId)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe((s) -> {
                        try {
                            EventBus.getDefault().post(new MyBookInfoChangeEvent());
                            hideLoading();
                            showMessage("提前结束成功");
                            finish(600);
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }, (e) -> {
                        SogouPlus.onException(e);
                        hideLoading();
                        if (!checkException(e)) {
                            showMessage(e.getMessage());
                        }
                    });
        }
    }

    /**
     * Sends the day offset, the room code from mInfo, the first block index and the block count.
     */
    private void bookRoom(int start, int cells) {
        showLoading();

        XiaopServiceWrapper.getDefault()
                .bookMeetingRoom(mDay, mInfo.room.code, start, cells)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((s) -> {
                    try {
                        EventBus.getDefault().post(new MyBookInfoChangeEvent());
                        hideLoading();
                        onBookSucceeded();
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, (e) -> {
                    hideLoading();
                    SogouPlus.onException(e);
                    if (!checkException(e)) {
                        showMessage(e.getMessage());
                    }
                });
    }

    /**
     * After a success the grid is not reloaded here. The dialog either opens MyBookingFragment or
     * calls pop().
     */
    private void onBookSucceeded() {
        // Lowers the local allowance so that confirmClick can refuse further bookings on this
        // screen.
        mRemain--;
        new ConfirmDialog.Builder(getContext())
                .description("预订成功，可在【我的日程】中查看会议室日程")
                .confirmText("查看我的预定")
                .confirmColor(Color.BLACK)
                .cancelText("继续预定")
                .confirmListener((v) -> gotoMyBooking())
                .cancelListener((v) -> pop())
                .create()
                .show();
    }

    private void gotoMyBooking() {
        startFragmentWithPop(MyBookingFragment.newInstance());
    }

    /**
     * Applies a fresh availability response. It replaces mInfo and redraws everything that depends
     * on it.
     */
    private void onRoomInfoResponse(MeetingRoomInfoBean.Data info) {
        mInfo = info;
        // The selection is cleared because blocks chosen against the old data may now be taken.
        mStartTimeBlock = -1;
        mEndTimeBlock = -1;
        // Images are merged rather than replaced, so reloading after a date change doesn't
        // duplicate pages.
        resetGallery(info.imgs);
        resetTimeBlockViews();

        // The name is shown with the seat count in brackets, and the location with its floor
        // number.
        mTextRoomName.setText(String.format(Locale.CHINA, "%s（%d人）", mInfo.room.name, mInfo.room.chairNum));
        mTextLocation.setText(String.format(Locale.CHINA, "%s%d层", mInfo.room.location, mInfo.room.floor));
        // The whole equipment row is hidden when none of the four flags is set; otherwise each
        // item shows according to its own flag.
        boolean hasEquipment = mInfo.room.projector || mInfo.room.whiteBoard || mInfo.room.window
                || mInfo.room.threeWay;
        mLayoutEquipment.setVisibility(hasEquipment ? View.VISIBLE : View.GONE);
        mTextProjector.setVisibility(mInfo.room.projector ? View.VISIBLE : View.GONE);
        mTextWhiteBoard.setVisibility(mInfo.room.whiteBoard ? View.VISIBLE : View.GONE);
        mTextWindow.setVisibility(mInfo.room.window ? View.VISIBLE : View.GONE);
        mTextThreeWay.setVisibility(mInfo.room.threeWay ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the list of bookings for mCode on mDay without a loading indicator. Failures are only
     * reported through SogouPlus.onException.
     */
    private void requestRoomBookingInfo() {
        XiaopServiceWrapper.getDefault()
                .getMeetingRoomBookingInfo(mCode, mDay)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((s) -> {
                    try {
                        updateBookingInfo(s);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, SogouPlus::onException);
    }

    /**
     * A null or empty list leaves the list and its container unchanged. Otherwise the rows are
     * replaced and the container is shown.
     */
    private void updateBookingInfo(List<MeetingRoomBookingInfoBean.Data> info) {
        if (info != null && info.size() > 0) {
            mLayoutBookingInfo.setVisibility(View.VISIBLE);
            mBookingInfoData.clear();
            mBookingInfoData.addAll(info);
            mBookingInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the loading indicator until a response or an error arrives. On error, the exception
     * message is shown.
     */
    private void requestRoomInfo() {
        showLoading();
        XiaopServiceWrapper.getDefault()
                .getMeetingRoomAvailableInfo(mDay, mCode)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((s) -> {
                    try {
                        hideLoading();
                        onRoomInfoResponse(s);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, (e) -> {
                    SogouPlus.onException(e);
                    hideLoading();
                    showMessage(e.getMessage());
                });
    }

    /**
     * Appends only paths not already present. For example, [a, b] merged with [b, c] gives [a, b,
     * c].
     */
    private void resetGallery(List<String> imgs) {
        if (imgs != null) {
            int oldSize = mImages.size();
            for (String img : imgs) {
                String uri = XiaopUtils.getImgPath(img);
                boolean exist = false;
                for (String ii : mImages) {
                    if (ii.equals(uri)) {
                        exist = true;
                        break;
                    }
                }
                // 只追加尚未存在的图片
                if (!exist) {
                    mImages.add(uri);
                }
            }
            // The pager is only notified when something was added; a null list or all duplicates
            // leave it untouched.
            if (oldSize != mImages.size()) {
                mImagesAdapter.notifyDataSetChanged();
            }
        }
    }
}
