/*
 * Gson model of the user's bookings response: a list of Info records, each with start and end in
 * epoch milliseconds, its room, and a state code.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import com.evrovan.xiaop_android.base.BaseBean;

import java.util.List;

public class MyBookingBean extends BaseBean<List<MyBookingBean.Info>> {
    public static class Info {
        public int id;
        public long start;
        public long end;
        public String img;
        public MeetingRoomInfo room;
        public int state;//1 : 被其他人抢占
    }
}
