/*
 * Describes one day's holiday or workday marking with its codes, texts and timestamp. It answers
 * whether the day is a workday, is special or carries a remark. Equality is by id alone.
 */
package com.evrovan.xiaop_android.calendar.model;

import android.text.TextUtils;

import java.util.Calendar;

public class HolidayBean {

    public String id;
    public String weekName;
    public String typeCode;  // "LEGAL_HOLIAY or WORKDAY"
    public String typeText; // 格式化之后的text
    public int remind; // 0 没有备注 1 有备注
    public long date;
    public int month;
    public int day;
    public int year;
    public String extraType; // CALENDAR 自建的 目前有这一种 LUNAR_FESTIVAL 别的
    public String extraText; // extraType为CALENDAR时 不为空的就是我们自建的 这里其实是我们输入的text

    @Override
    public boolean equals(Object that) {
        return null != that && that instanceof HolidayBean && TextUtils.equals(((HolidayBean) that).id, id);
    }

    public boolean isWorkDay() {
        return "WORKDAY".equals(typeCode);
    }

    public boolean isSpecialDay() {
        // 节假日，纪念日，农历节日 的总称
        return !TextUtils.isEmpty(extraText) || ("LEGAL_HOLIAY".equalsIgnoreCase(typeCode) && !TextUtils.isEmpty(typeText));
    }

    public String getSpecialDayText() {
        // extraText takes precedence over typeText. A day that is not special gives an empty
        // string.
        return isSpecialDay() ? (!TextUtils.isEmpty(extraText) ? extraText : typeText) : "";
    }

    public boolean hasRemind() {
        return remind == 1;
    }

    public boolean sameDay(CalendarDate calendarDate) {
        Calendar cal = Calendar.getInstance();
        // Uses the default time zone, and adds one to the month to match CalendarDate's 1-based
        // month.
        cal.setTimeInMillis(date);
        return calendarDate.year == cal.get(Calendar.YEAR) && calendarDate.month == cal.get(Calendar.MONTH) + 1 &&
                calendarDate.day == cal.get(Calendar.DAY_OF_MONTH);
    }
}
