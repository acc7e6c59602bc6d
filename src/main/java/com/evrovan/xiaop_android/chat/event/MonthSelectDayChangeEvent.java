package com.evrovan.xiaop_android.chat.event;

/**
 * Function: 定义其他界面/弹框日历点击改变事件<br>
 */
public class MonthSelectDayChangeEvent {
}
