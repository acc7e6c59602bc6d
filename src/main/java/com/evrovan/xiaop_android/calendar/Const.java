/*
 * Calendar constants: grid size, layout sizes, preference keys for view options, animation kinds
 * and entry type codes. CalendarChecker compares entries against the meeting and activity type
 * codes.
 */
package com.evrovan.xiaop_android.calendar;

public class Const {

    /*日历相关*/

    public static final String TAG = "Xiaop_Calendar";


    /*
     * 整个日历的行列情况
     * */
    public static final int TOTAL_ROW = 6;
    /**
     * Together with TOTAL_ROW this gives a grid of 6 × 7 = 42 day cells.
     */
    public static final int TOTAL_COL = 7;

    /* 界面相关*/
    //周背景的高度
    public static final int WEEK_HEIGHT = 28;
    //单个元素的长度
    public static final int CAL_HEIGHT = 60*5;
    //记录日历是列表还是非列表
    public static final String KEY_CAL_IS_LIST_STYLE = "calIsListStyle";
    //记录日志是按周来显示还是按月显示
    public static final String KEY_CAL_IS_WEEK_STYLE = "calIsWeekStyle";

    //记录动画时间的字段
    public static final String KEY_CAL_ANIM_TIME = "calAnimTime";

    //记录编辑日程的类别
    public static final String KEY_CAL_EDIT_CONTEN = "calEditContent";

    //动画类别
    public static final int ANIM_PAY = 0;

    public static final int ANIM_BIRTHDAY = 1;

    public static final int ANIM_CHRISTMAS = 2;


    // 空内容类型
    public static final int CALENDAR_TYPE_CAL_EMPTY = -1;
    // 自己创建的日程类型
    public static final int CALENDAR_TYPE_CAL_SELF = 0;
    // 会议的内容类型
    public static final int CALENDAR_TYPE_CAL_MEETING = 1;
    //出行的内容类型
    public static final int CALENDAR_TYPE_CAL_TRAVEL = 2;
    // 活动的内容类型
    public static final int CALENDAR_TYPE_CAL_ACTIVE = 3;
    // 任务的类型
    public static final int CALENDAR_TYPE_CAL_TASK = 4;

}
