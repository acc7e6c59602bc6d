/*
 * Gson model of the meeting room list response. Data carries the room entries and pagination, and
 * maps its hyphenated JSON keys through SerializedName. Info adds the image path and the booking
 * string that the list adapter reads one character per grid cell.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import com.google.gson.annotations.SerializedName;
import com.evrovan.xiaop_android.base.BaseBean;

import java.util.List;

public class MeetingRoomListBean extends BaseBean<MeetingRoomListBean.Data> {

    public static class Pagination {
        public int pageSize;
        public int totalPages;
        public int page;
        public int totalRecords;
    }

    public static class Info extends MeetingRoomInfo {
        public String img;
        /**
         * Each character matches one availability cell in display order; any character except '0'
         * means taken.
         */
        public String booking;
    }

    public static class Data {
        @SerializedName("days-percent")
        public List<Float> days_percent;
        @SerializedName("max-length")
        public int max_length;
        @SerializedName("max-day")
        public int max_day;
        public List<Info> data;
        public Pagination pagination;

        public int remain;
        public int day;
    }
}
