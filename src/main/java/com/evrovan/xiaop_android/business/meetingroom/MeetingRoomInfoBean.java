/*
 * Gson model of a room-info response whose Data holds the room, its image list, start and end
 * times, scale, booking text and a max_length read from the "max-length" key.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import com.google.gson.annotations.SerializedName;
import com.evrovan.xiaop_android.base.BaseBean;

import java.util.List;

public class MeetingRoomInfoBean extends BaseBean<MeetingRoomInfoBean.Data> {
    public static class Data {
        public int scale;
        public long start;
        public long end;
        public String booking;
        @SerializedName("max-length")
        public int max_length;
        public MeetingRoomInfo room;
        public List<String> imgs;
    }
}
