/*
 * Holds one schedule entry with its millisecond timestamps, type and display fields. From these it
 * derives a sort rank, fresh Calendar objects for the start, end and create times, and a display
 * title. Two beans are equal when their code strings match, compared with TextUtils.equals, so two
 * null codes also match.
 */
package com.evrovan.xiaop_android.calendar.model;

import android.text.TextUtils;

import com.evrovan.xiaop_android.calendar.Const;

import java.util.Calendar;

public class CalendarBean {

    public int status; // 0正常，1锁死
    public long endts;
    public long remindts;
    public int needNotice; //是否需要通知
    public String refcode;
    public String descs;
    public long ts;
    public String rname;
    public String rurl;
    public int type; // 0自己的任务，1会议，2生日，3活动 4相同状态一样排序
    public int id;
    public long lts; // 生日的农历时间
    public long startts;
    public String creater;
    public String code;
    public String creatername;
    public boolean isLatestBean;


    /**
     * Self entries rank 0, travel and task entries 1, and any other type 2.
     */
    public int getSortLevel() {
        switch (type) {
            case Const.CALENDAR_TYPE_CAL_TRAVEL:
            case Const.CALENDAR_TYPE_CAL_TASK:
                return 1;
            case Const.CALENDAR_TYPE_CAL_SELF:
                return 0;
            default:
                return 2;
        }
    }

    public Calendar getStartCal() {
        // Each call builds a new Calendar, so callers may change it without affecting the bean.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startts);
        return start;
    }

    public Calendar getEndCal() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(endts);
        return start;
    }

    public Calendar getCreateCal() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(ts);
        return start;
    }

    public String getFormatTitle() {
        // Meeting and activity titles get a bracketed prefix, with a null rname shown as empty.
        // Other types return rname unchanged, possibly null.
        if (type == Const.CALENDAR_TYPE_CAL_MEETING) {//1会议，3活动
            return String.format("[会议]%s", rname == null ? "" : rname);
        } else if (type == Const.CALENDAR_TYPE_CAL_ACTIVE) {
            return String.format("[活动]%s", rname == null ? "" : rname);
        }
        return rname;
    }

    @Override
    public boolean equals(Object that) {
        return null != that && that instanceof CalendarBean && TextUtils.equals(((CalendarBean) that).code, code);
    }
}
