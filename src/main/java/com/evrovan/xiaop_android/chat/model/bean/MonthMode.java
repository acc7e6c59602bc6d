package com.evrovan.xiaop_android.chat.model.bean;

/**
 * One month of a chat's history for the search-by-date calendar: which of its days hold messages.
 * month is 1-based, day indexes are 0-based.
 */
public class MonthMode {
    public int year;
    public int month;
    public final boolean[] dayMessages = new boolean[31];

    public MonthMode() {
    }

    public MonthMode(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public void setDayMessage(int dayIndex) {
        if (dayIndex >= 0 && dayIndex < dayMessages.length) {
            dayMessages[dayIndex] = true;
        }
    }

    public boolean hasDayMessage(int dayIndex) {
        return dayIndex >= 0 && dayIndex < dayMessages.length && dayMessages[dayIndex];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MonthMode && ((MonthMode) o).year == year && ((MonthMode) o).month == month;
    }

    @Override
    public int hashCode() {
        return year * 100 + month;
    }
}
