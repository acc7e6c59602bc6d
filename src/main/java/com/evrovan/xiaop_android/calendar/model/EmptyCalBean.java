package com.evrovan.xiaop_android.calendar.model;

import com.evrovan.xiaop_android.calendar.Const;

/**
 * 当天没有日程时占位的一行 (type 为 CALENDAR_TYPE_CAL_EMPTY)
 */
public class EmptyCalBean extends CalendarBean {

    public EmptyCalBean(int id, long startts, long endts) {
        this.id = id;
        this.startts = startts;
        this.endts = endts;
        this.type = Const.CALENDAR_TYPE_CAL_EMPTY;
    }
}
