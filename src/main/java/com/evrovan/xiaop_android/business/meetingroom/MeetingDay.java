package com.evrovan.xiaop_android.business.meetingroom;

/**
 * 会议室预定页的日期选择项: 星期文字, 日期 (今天为空), 是否选中
 */
public class MeetingDay {
    public String day;
    public String date;
    public boolean selected;

    public MeetingDay(String day, String date, boolean selected) {
        this.day = day;
        this.date = date;
        this.selected = selected;
    }
}
