package com.evrovan.xiaop_android.calendar.interf;

import com.evrovan.xiaop_android.calendar.model.CalendarDate;

/**
 * 描述：日期选择回调接口
 */

public interface OnSelectDateListener {
    /**
     * 正常的日期选择回调，点击月视图的日期、任意一个周视图的日期都会回调这个方法
     *
     * @param date 这次选择的日期
     */
    void onSelectDate(CalendarDate date);

    /**
     * 当点击了其他月的日期回调
     * @param direction  -1:向左切换月份，+1:向右切换月份，大于+1:一直向右切换多个月份
     */
    void onSelectOtherMonth(int direction);
}
