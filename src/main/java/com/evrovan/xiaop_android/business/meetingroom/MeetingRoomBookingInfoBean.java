/*
 * Response model whose payload is a list of booking entries, each carrying a uid, name, domain, an
 * integer state and three long time values.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import com.evrovan.xiaop_android.base.BaseBean;

import java.util.List;

public class MeetingRoomBookingInfoBean extends BaseBean<List<MeetingRoomBookingInfoBean.Data>> {

    public static class Data {
        public String uid;
        public String name;
        public String domain;
        public int state;
        public long time;
        public long start;
        public long end;
    }
}
