package com.evrovan.xiaop_android.business.message.model;

/**
 * A meeting-room order as a 708 sync message carries it: room name, time span, description, the
 * reminder offsets (JSON list) and whether the phone's calendar follows it.
 */
public class MeetingRoomOrderDetailBean {
    public long id;
    public String rname;
    public String descs;
    public long startts;
    public long endts;
    public String offsetlist;
    /** 1 = keep the system calendar in step */
    public int syscal;

    public long getId() {
        return id;
    }

    public String getOffsetlist() {
        return offsetlist;
    }

    public boolean isUpdateSystemCalendar() {
        return syscal == 1;
    }
}
