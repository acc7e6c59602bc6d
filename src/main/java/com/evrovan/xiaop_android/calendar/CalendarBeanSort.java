package com.evrovan.xiaop_android.calendar;

import com.evrovan.xiaop_android.calendar.model.CalendarBean;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Entries on different calendar days sort by start time, earliest first. On the same day a higher
 * sortLevel comes first. Level 2 then sorts by start time, and the rest put the latest createCal
 * first. It returns 0 only when the deciding times are equal.
 */
public class CalendarBeanSort implements Comparator<CalendarBean> {
    @Override
    public int compare(CalendarBean o1, CalendarBean o2) {
        Calendar c1 = o1.getStartCal();
        Calendar c2 = o2.getStartCal();
        // Compares year, month and day fields, so two times on one date count as the same day even
        // at different hours.
        if(c1.get(Calendar.YEAR)!=c2.get(Calendar.YEAR) || c1.get(Calendar.MONTH)!=c2.get(Calendar.MONTH) || c1.get(Calendar.DAY_OF_MONTH) != c2.get(Calendar.DAY_OF_MONTH)) {
            if (!c1.before(c2)) {
                return 1;
            }
            return -1;
        }

        if(o1.getSortLevel()!= o2.getSortLevel()){
            if(o1.getSortLevel() < o2.getSortLevel()) {
                return 1;
            }
            return -1;
        }

        if(o1.getSortLevel() == 2){
            if (c1.compareTo(c2) == 0) return 0;
            if (!c1.before(c2)) {
                return 1;
            }
            return -1;
        }

        Calendar cc1 = o1.getCreateCal();
        Calendar cc2 = o2.getCreateCal();
        if (cc1.compareTo(cc2) == 0) return 0;
        if(!cc1.before(cc2)) {
            return -1;
        }
        return 1;

    }
}
