/*
 * Holds one day's CalendarBean entries. The list is created on the first add, so a day with no
 * entries has a null list.
 */
package com.evrovan.xiaop_android.calendar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDayBean {
    public List<CalendarBean> calendarBeanList;

    public int day;
    public int month;
    public int year;
    public int isFirstMonthDay;

    public CalendarDayBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public Calendar getStartCal() {
        Calendar start = Calendar.getInstance();
        // month goes in as Calendar's 0-based value. Seconds and milliseconds keep the current
        // time's values.
        start.set(year, month, day, 0, 0);
        return start;
    }

    public void addCalendarBean(int position, CalendarBean calendarBean) {
        if (calendarBeanList == null) {
            calendarBeanList = new ArrayList<>();
        }
        calendarBeanList.add(position, calendarBean);
    }
}
