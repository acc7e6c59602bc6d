/*
 * Binds a list of MeetingDay items to rows and keeps a single one selected: a click clears every
 * item's selected flag, marks the clicked one, redraws all rows, then passes the click to the base
 * adapter.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import android.text.TextUtils;

import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.xiaop_android.R;

import java.util.List;

public class MeetingRoomDayAdapter extends CommonAdapter<MeetingDay> {

    public MeetingRoomDayAdapter(List<MeetingDay> data) {
        super(data);
    }

    @Override
    protected void bindView(CommonViewHolder<MeetingDay> holder, MeetingDay data, int position) {
        holder.showView(R.id.img_background, data.selected);
        // The date label is hidden whenever the date is null or empty.
        holder.showView(R.id.text_date, !TextUtils.isEmpty(data.date));
        holder.setText(R.id.text_day, data.day);
        holder.setText(R.id.text_date, data.date);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_meeting_room_day;
    }

    @Override
    protected void onItemClick(MeetingDay data, int position) {
        for (MeetingDay day : mData) {
            day.selected = false;
        }

        data.selected = true;
        notifyDataSetChanged();

        super.onItemClick(data, position);
    }

    /**
     * Returns the adapter's own mData list, so changes to it alter what the adapter shows.
     */
    public List<MeetingDay> getDayList() {
        return mData;
    }
}
