package com.evrovan.xiaop_android.calendar;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.util.ui.event.UrlClickEvent;
import com.evrovan.xiaop_android.calendar.model.CalendarBean;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.uba.UbaConstants;
import com.evrovan.xiaop_android.uba.model.ScheduleBehavior;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 日历工具: 月天数, 像素换算, 日历列表顶部位置(月/周视图切换), 日程状态判断, 日程点击, 埋点
 */
public final class Utils {

    /**
     * 列表顶部相对日历的位置; 周/月视图切换和 MonthPagerBehavior 都读写它
     */
    private static int top;
    private static boolean scrollToBottom = false;

    private Utils() {
    }

    /**
     * month 从1开始; 0 为上一年12月, 13 为下一年1月
     */
    public static int getMonthDays(int year, int month) {
        if (month > 12) {
            month = 1;
            year += 1;
        } else if (month < 1) {
            month = 12;
            year -= 1;
        }
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int dpi2px(Context context, float dpi) {
        return (int) (context.getResources().getDisplayMetrics().density * dpi + 0.5f);
    }

    public static void saveTop(int y) {
        top = y;
    }

    public static int loadTop() {
        return top;
    }

    public static void setScrollToBottom(boolean bottom) {
        scrollToBottom = bottom;
    }

    public static boolean isScrollToBottom() {
        return scrollToBottom;
    }

    /**
     * 同一时刻在北京时间(GMT+8)下的日期
     */
    public static CalendarDate convertBeijDate(CalendarDate date) {
        Calendar beij = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        beij.setTimeInMillis(date.calendar.getTimeInMillis());
        return new CalendarDate(beij.get(Calendar.YEAR), beij.get(Calendar.MONTH) + 1, beij.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 已到提醒时间而未开始
     */
    public static boolean isPreStart(CalendarBean info) {
        long now = GlobalVars.getCalibrationTime();
        return info.remindts > 0 && now >= info.remindts && now < info.startts;
    }

    public static boolean isStarted(CalendarBean info) {
        long now = GlobalVars.getCalibrationTime();
        return now >= info.startts && (info.endts <= 0 || now < info.endts);
    }

    public static boolean isNormalOver(CalendarBean info) {
        return info.endts > 0 && GlobalVars.getCalibrationTime() >= info.endts;
    }

    /**
     * 状态1: 已被锁死(如会议室被占用)
     */
    public static boolean isGrabbed(CalendarBean info) {
        return info.status == 1;
    }

    /**
     * 非本人日程(会议、出行、活动、任务)点击打开其详情页面 (前台页面按链接打开)
     */
    public static void dealBeanClick(CalendarBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.rurl)) {
            EventBus.getDefault().post(new UrlClickEvent(bean.rurl));
        }
    }

    public static ScheduleBehavior getOpenScheduleBehavior(int style) {
        return new ScheduleBehavior(style == 2 ? UbaConstants.SCHEDULE_OPEN_LIST
                : style == 1 ? UbaConstants.SCHEDULE_OPEN_WEEK : UbaConstants.SCHEDULE_OPEN_MONTH, null);
    }

    public static ScheduleBehavior getNewScheduleBehavior() {
        return new ScheduleBehavior(UbaConstants.SCHEDULE_NEW, null);
    }

    public static ScheduleBehavior getSaveScheduleBehavior(int type, boolean isFastCreate) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("type", String.valueOf(type));
        attrs.put("fast", isFastCreate ? "1" : "0");
        return new ScheduleBehavior(UbaConstants.SCHEDULE_SAVE, attrs);
    }

    public static ScheduleBehavior getClickScheduleBehavior(int type, String code) {
        return new ScheduleBehavior(UbaConstants.SCHEDULE_CLICK, typeAndCode(type, code));
    }

    public static ScheduleBehavior getDeleteScheduleBehavior(int type, String code) {
        return new ScheduleBehavior(UbaConstants.SCHEDULE_DELETE, typeAndCode(type, code));
    }

    public static ScheduleBehavior getPushScheduleBehavior(long sendts, int onguard) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("sendts", String.valueOf(sendts));
        attrs.put("onguard", String.valueOf(onguard));
        return new ScheduleBehavior(UbaConstants.SCHEDULE_PUSH, attrs);
    }

    private static HashMap<String, String> typeAndCode(int type, String code) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("type", String.valueOf(type));
        attrs.put("code", code == null ? "" : code);
        return attrs;
    }
}
