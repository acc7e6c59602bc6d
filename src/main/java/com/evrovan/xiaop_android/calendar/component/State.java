package com.evrovan.xiaop_android.calendar.component;

//当天对应的状态
public enum State {
    /**
     * CustomDayView styles PAST_MONTH and NEXT_MONTH the same way.
     */
    CURRENT_MONTH,//当前月的日期
    PAST_MONTH,//前个月的日期
    NEXT_MONTH,//下个月的日期
    SELECT//选中状态的日期
}
