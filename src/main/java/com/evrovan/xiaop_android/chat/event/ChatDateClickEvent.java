/*
 * Event object carrying the CalendarDate clicked in the month view of today's schedule dialog.
 */
package com.evrovan.xiaop_android.chat.event;

import com.evrovan.xiaop_android.calendar.model.CalendarDate;

/**
 * Function: 定义今天日程对话框日历点击改变事件<br>
 */
public class ChatDateClickEvent {

    public CalendarDate date; //今天日程所展示月视图的被点击的日期

    public ChatDateClickEvent(CalendarDate date) {
        this.date = date;
    }
}
