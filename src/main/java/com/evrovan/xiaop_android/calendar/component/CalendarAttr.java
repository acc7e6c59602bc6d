package com.evrovan.xiaop_android.calendar.component;

/**
 * 日历的显示属性: 周/月视图, 一周从周日还是周一开始
 */
public class CalendarAttr {

    public enum WeekArrayType {
        Sunday, Monday
    }

    public enum CalendarType {
        WEEK, MONTH
    }
}
