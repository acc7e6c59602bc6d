/*
 * Renders a mixed list that holds two item types: meeting rooms (MeetingRoomListBean.Info), each
 * with a grid of availability cells, and the user's own bookings (MyBookingBean.Info), shown as
 * note cards. getItemViewType chooses the layout from the item's class, and bindView dispatches on
 * the same test. A note card offers either cancel or end-early, chosen with MeetingRoomUtils.
 * Either action goes through a confirmation dialog that calls the booking service. After the
 * request it posts MyBookInfoChangeEvent on the EventBus, whether the request succeeded or failed,
 * so listeners can reload the booking data.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.meetingroom.event.MyBookInfoChangeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class MeetingRoomListAdapter extends CommonAdapter<Object> {

    /**
     * Supplies the activity that hosts the dialogs, and bindToLifecycle, which ties each request's
     * subscription to the fragment's lifecycle.
     */
    private MeetingRoomFragment mFragment;
    /**
     * Holds 52 cell ids in order, four for each clock label from 9 to 21; the cell at index i is
     * painted from character i of the room's booking string.
     */
    private int[] mClockViewIds = null;

    public MeetingRoomListAdapter(MeetingRoomFragment context, List<Object> data) {
        super(data);
        this.mFragment = context;
        mClockViewIds = new int[]{
                R.id.text_clock9_1, R.id.text_clock9_2, R.id.text_clock9_3, R.id.text_clock9_4,
                R.id.text_clock10_1, R.id.text_clock10_2, R.id.text_clock10_3, R.id.text_clock10_4,
                R.id.text_clock11_1, R.id.text_clock11_2, R.id.text_clock11_3, R.id.text_clock11_4,
                R.id.text_clock12_1, R.id.text_clock12_2, R.id.text_clock12_3, R.id.text_clock12_4,
                R.id.text_clock13_1, R.id.text_clock13_2, R.id.text_clock13_3, R.id.text_clock13_4,
                R.id.text_clock14_1, R.id.text_clock14_2, R.id.text_clock14_3, R.id.text_clock14_4,
                R.id.text_clock15_1, R.id.text_clock15_2, R.id.text_clock15_3, R.id.text_clock15_4,
                R.id.text_clock16_1, R.id.text_clock16_2, R.id.text_clock16_3, R.id.text_clock16_4,
                R.id.text_clock17_1, R.id.text_clock17_2, R.id.text_clock17_3, R.id.text_clock17_4,
                R.id.text_clock18_1, R.id.text_clock18_2, R.id.text_clock18_3, R.id.text_clock18_4,
                R.id.text_clock19_1, R.id.text_clock19_2, R.id.text_clock19_3, R.id.text_clock19_4,
                R.id.text_clock20_1, R.id.text_clock20_2, R.id.text_clock20_3, R.id.text_clock20_4,
                R.id.text_clock21_1, R.id.text_clock21_2, R.id.text_clock21_3, R.id.text_clock21_4,
        };
    }

    @Override
    protected int getLayoutId(int viewType) {
        // viewType 0 gets the room layout; any other value gets the note layout.
        return viewType == 0 ? R.layout.item_meeting_room_list : R.layout.item_meeting_room_my_note_list;
    }

    @Override
    public int getItemViewType(int position) {
        Object info = mData.get(position);
        // Any object that is not a room Info is type 1, and bindView casts it to
        // MyBookingBean.Info, so the list must hold only these two classes or binding throws
        // ClassCastException.
        return info instanceof MeetingRoomListBean.Info ? 0 : 1;
    }

    @Override
    protected void bindView(CommonViewHolder<Object> holder, Object data, int position) {
        if (data instanceof MeetingRoomListBean.Info) {
            bindViewWithRoomInfo(holder, (MeetingRoomListBean.Info) data, position);
        } else {
            bindViewWithMyRoomInfo(holder, (MyBookingBean.Info) data, position);
        }
    }

    private void bindViewWithRoomInfo(CommonViewHolder<Object> holder, MeetingRoomListBean.Info data, int position) {
        holder.setSimpleDrawee(R.id.color_image, XiaopUtils.getImgPath(data.img, 200, 200));
        holder.setText(R.id.color_title, data.name);
        // Joins location and floor with the floor suffix, so location "A" with floor 3 gives
        // "A3层".
        holder.setText(R.id.locationtv, String.format(Locale.CHINA, "%s%d层", data.location, data.floor));
        holder.setText(R.id.charsnumtv, String.format(Locale.CHINA, "%d人", data.chairNum));

        holder.showView(R.id.projectortv, data.projector);
        holder.showView(R.id.whiteboradtv, data.whiteBoard);
        holder.showView(R.id.windowtv, data.window);
        holder.showView(R.id.callstv, data.threeWay);

        // A null booking string counts as empty, which leaves every cell in the bookable colour.
        int len = data.booking == null ? 0 : data.booking.length();
        for (int i = 0; i < mClockViewIds.length; ++i) {
            // Any character other than '0' marks its cell as taken. With booking "0011", cells 2
            // and 3 get cannotbooking and the other 50 get canbooking. Characters beyond the 52nd
            // are ignored.
            if (i < len && data.booking.charAt(i) != '0') {
                holder.setBackgroundResource(mClockViewIds[i], R.color.cannotbooking);
            } else {
                holder.setBackgroundResource(mClockViewIds[i], R.color.canbooking);
            }
        }
    }

    private void bindViewWithMyRoomInfo(CommonViewHolder<Object> holder, MyBookingBean.Info data, int position) {
        holder.setSimpleDrawee(R.id.noteImage, XiaopUtils.getImgPath(data.img, 160, 160));

        // When room is null, noteDesc is not set for this binding.
        if (data.room != null) {
            StringBuilder description = new StringBuilder();
            description.append(data.room.location).append(data.room.floor).append("层");
            description.append(" ").append(data.room.name);
            // Start and end are formatted in GMT+8, so a booking from 09:30 to 10:00 ends the text
            // with "09:30-10:00".
            description.append(" ").append(TimeFormatUtils.formatTime("HH:mm", data.start, "GMT+8"));
            description.append("-").append(TimeFormatUtils.formatTime("HH:mm", data.end, "GMT+8"));
            holder.setText(R.id.noteDesc, description.toString());
        }

        long now = GlobalVars.getCalibrationTime();
        // In the 15 minutes before start the card offers cancellation; otherwise it offers ending
        // early.
        if (MeetingRoomUtils.isPreStart(data)) {
            holder.setText(R.id.noteAction, "取消预定");
            holder.setClickListener(R.id.noteAction, v -> cancelBook(data));
            holder.setText(R.id.noteState, "即将开始");
        } else {
            holder.setText(R.id.noteAction, "提前结束");
            holder.setClickListener(R.id.noteAction, v -> endBookAhead(data));
            // isComingToEnd is true while more than 15 minutes remain, which shows the elapsed
            // minutes; within the last 15 minutes the card shows the about-to-end text instead.
            if (MeetingRoomUtils.isComingToEnd(data)) {
                // Elapsed milliseconds divided by 60,000 with integer truncation, so 25 min 59 s
                // since start shows 25.
                int duration = (int) ((now - data.start) / (1000 * 60));
                holder.setText(R.id.noteState, "已开始" + duration + "分钟");
            } else {
                holder.setText(R.id.noteState, "即将结束");
            }
        }

        // The header is shown only at adapter position 0, which assumes the note items come first
        // in the list.
        holder.showView(R.id.noteHeader, isFirstMyRoomInfo(position));
        boolean lastInfo = isLastMyRoomInfo(position);
        holder.showView(R.id.noteBottom, lastInfo);
        holder.showView(R.id.noteLine, !lastInfo);
    }

    private boolean isFirstMyRoomInfo(int position) {
        return position == 0;
    }

    private boolean isLastMyRoomInfo(int position) {
        int next = position + 1;
        // An item is last when no item follows it or the next item is a room. The last card shows
        // the bottom block and hides its separator line.
        return next >= mData.size() || getItemViewType(next) == 0;
    }

    //取消预定
    private void cancelBook(final MyBookingBean.Info info) {
        // The dialog's selector starts the cancel request only when it is tapped, and the result
        // is delivered on the main thread.
        new SelectDialog.Builder(mFragment.getActivity())
                .description("取消预定后,将不占用你当天的预定次数")
                .addSelector("取消预定",
                        v -> XiaopServiceWrapper.getDefault().cancelBookingMeetingRoom(info.id)
                                .compose(XiaopServiceWrapper.transform())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(mFragment.bindToLifecycle())
                                .subscribe(s -> {
                                    EventBus.getDefault().post(new MyBookInfoChangeEvent());
                                }, e -> {
                                    //出错时也刷新一次预定信息
                                    EventBus.getDefault().post(new MyBookInfoChangeEvent());
                                    // The error is reported after the refresh event, so listeners
                                    // reload even though the request failed.
                                    SogouPlus.onException(e);
                                })).showCancel().create().show();
    }

    //提前结束
    private void endBookAhead(final MyBookingBean.Info info) {
        // Same flow as cancelBook, but it calls terminalBookingMeetingRoom to free the rest of the
        // booked time.
        new SelectDialog.Builder(mFragment.getActivity())
                .description("提前结束后,会将剩余时间置为空闲")
                .addSelector("提前结束",
                        v -> XiaopServiceWrapper.getDefault().terminalBookingMeetingRoom(info.id)
                                .compose(XiaopServiceWrapper.transform())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(mFragment.bindToLifecycle())
                                .subscribe(s -> {
                                    EventBus.getDefault().post(new MyBookInfoChangeEvent());
                                }, e -> {
                                    //同取消预定代码中的处理逻辑
                                    EventBus.getDefault().post(new MyBookInfoChangeEvent());
                                    SogouPlus.onException(e);
                                })).showCancel().create().show();
    }
}
