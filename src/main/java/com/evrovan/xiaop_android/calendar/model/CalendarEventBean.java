/*
 * A page of CalendarBean entries, plus a flag telling whether more remain.
 */
package com.evrovan.xiaop_android.calendar.model;

import java.util.List;

public class CalendarEventBean {
    public List<CalendarBean> list;
    public int more; // 0 没有了 1 还有更多，可以继续请求

    public boolean hasMore() {
        return more == 1;
    }
}
