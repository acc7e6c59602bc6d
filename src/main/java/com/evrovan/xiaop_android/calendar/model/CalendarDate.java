/*
 * Wraps a Calendar together with its year, 1-based month and day, and makes new instances shifted
 * by days, weeks or months. Each constructor copies its input's time into a fresh Calendar before
 * init fills the cached fields, so the Calendar is never the caller's object. The modify methods
 * also work on copies and return new instances. The cached year, month and day are read only at
 * construction, so they do not follow later changes to the public calendar field.
 */
package com.evrovan.xiaop_android.calendar.model;

import android.util.Log;

import com.evrovan.xiaop_android.calendar.Utils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 描述：日期实体类
 */

public class CalendarDate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public and mutable. Changing it directly leaves year, month and day stale.
     */
    public Calendar calendar;

    public int year;
    public int month;
    public int day;


    public boolean isWeekEnd() {
        int week = getWeek();
        // Calendar.DAY_OF_WEEK numbers Sunday as 1 and Saturday as 7.
        return week == 1 || week == 7;
    }

    /**
     * month is 1-based here, so 3 sets Calendar.MONTH to 2, March. A day below 1 becomes 1. The
     * time of day stays that of the current moment.
     */
    public CalendarDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day < 1 ? 1 : day);
        init(calendar);
    }

    public CalendarDate(CalendarDate date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.calendar.getTimeInMillis());
        init(calendar);
    }

    public CalendarDate(Calendar cal) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(cal.getTimeInMillis());
        init(calendar);
    }

    public CalendarDate() {
        init(Calendar.getInstance());
    }

    private void init(Calendar cal) {
        calendar = cal;
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DATE);
    }

    /**
     * @param dayValue 可能是负数，可能是正数
     * @return 新的CalendarDate
     */
    public CalendarDate modifyDay(int dayValue) {

        // From 1 up to the current month's length, dayValue sets that day of this month. Zero or
        // negative values count back from the end of the previous month. If Utils reports 31 days
        // for that month, 0 gives day 31, -1 day 30 and -30 day 1, while -31 or a too-large value
        // returns the unchanged date and logs an error.
        int lastMonthDaysCount = Utils.getMonthDays(year, month - 1);

        int currentMonthDaysCount = Utils.getMonthDays(year, month);

        CalendarDate dstDate = null;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(calendar.getTimeInMillis());

        if(dayValue > currentMonthDaysCount) {
            dstDate = new CalendarDate(cal);
            Log.e("calendar","移动天数过大");
        }
        else if(dayValue > 0) {
            cal.set(Calendar.DAY_OF_MONTH, dayValue);
            dstDate = new CalendarDate(cal);
        }
        else if(dayValue > 0 - lastMonthDaysCount) {
            // Calendar.add clamps the day to the shorter month, for example 31 March to 29
            // February 2024, before the explicit set picks the target day.
            cal.add(Calendar.MONTH, -1);
            cal.set(Calendar.DAY_OF_MONTH, lastMonthDaysCount + dayValue);
            dstDate = new CalendarDate(cal);
        }
        else {
            dstDate = new CalendarDate(cal);
            Log.e("calendar","移动天数过大");
        }


        return dstDate;
    }

    /**
     * @param week 周模式切换日期
     * @return 新的CalendarDate
     */
    public CalendarDate modifyWeek(int week) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(calendar.getTimeInMillis());
        // Moves by whole weeks, for example -1 goes seven days back, crossing month and year
        // boundaries through Calendar.add.
        c.add(Calendar.DATE, week * 7);
        return new CalendarDate(c);
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    /**
     * Returns a new copy, unlike the shared public calendar field.
     */
    public Calendar getCalDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getTimeInMillis());
        return c;
    }

    public CalendarDate modifyMonth(int monthValue) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(calendar.getTimeInMillis());
        // Calendar.add clamps the day, so 31 January plus one month gives the last day of
        // February.
        c.add(Calendar.MONTH, monthValue);

        return new CalendarDate(c);
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day + ",cal=" + calendar;
    }

    /**
     * @return 年
     */
    public int getYear() {
        return year;
    }

    /**
     * @return 月
     */
    public int getMonth() {
        return month;
    }

    /**
     * @return 星期
     */
    public int getWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * @return 天
     */
    public int getDay() {
        return day;
    }

    /**
     * 重载equals，只要日期部分相等就可以了
     *
     * @param date 比较对象
     * @return 日期相同返回true，反之返回false
     */
    public boolean dayEquals(CalendarDate date) {
        // Compares the day of month only, so 5 March and 5 April match.
        if (date == null) return false;
        return getDay() == date.getDay();
    }

    /**
     * 重载equals，只要星期部分相等就可以了
     *
     * @param date calendarDate
     * @return 星期相同返回true，反之返回false
     */
    public boolean weekEquals(CalendarDate date) {
        // Compares the day of the week only, so any two Mondays match.
        if (date == null) return false;
        return getWeek() == date.getWeek();
    }

    /**
     * 重载equals
     *
     * @param date calendarDate
     * @return 年月日都相同返回true，反之返回false
     */
    public boolean equals(CalendarDate date) {
        // This is an overload that takes a CalendarDate. Calls through an Object reference, as in
        // collections, use Object.equals instead.
        if (date == null) return false;
        return getYear() == date.getYear()
                && getMonth() == date.getMonth()
                && getDay() == date.getDay();
    }
}
