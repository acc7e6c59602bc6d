package com.evrovan.xiaop_android.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.calendar.interf.IDayRenderer;
import com.evrovan.xiaop_android.calendar.interf.OnAdapterSelectListener;
import com.evrovan.xiaop_android.calendar.interf.OnSelectDateListener;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.calendar.view.Calendar;
import com.evrovan.xiaop_android.calendar.view.MonthViewPager;

import java.util.ArrayList;

/**
 * 月份翻页适配器: 三页日历循环使用, 第 position 页显示种子月份加 (position - 种子页) 个月;
 * 记住选中的日期, 周/月视图切换时通知 OnCalendarTypeChanged
 */
public class CalendarViewAdapter extends PagerAdapter {

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    private static CalendarDate selectedDate;

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final CalendarAttr.WeekArrayType weekArrayType;
    private CalendarAttr.CalendarType calendarType = CalendarAttr.CalendarType.MONTH;
    private CalendarDate seedDate;
    private int seedPosition = MonthViewPager.CURRENT_DAY_INDEX;
    private int currentPosition = MonthViewPager.CURRENT_DAY_INDEX;
    private OnCalendarTypeChanged onCalendarTypeChangedListener;

    public CalendarViewAdapter(Context context, CalendarDate date, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer dayView) {
        this.weekArrayType = weekArrayType;
        seedDate = date;
        saveSelectedDate(date);
        OnAdapterSelectListener selectListener = new OnAdapterSelectListener() {
            @Override
            public void updateSelectState() {
                refreshAll();
            }

            @Override
            public void cancelSelectState() {
            }
        };
        for (int i = 0; i < 3; i++) {
            Calendar calendar = new Calendar(context, onSelectDateListener, weekArrayType);
            calendar.setDayRenderer(dayView.copy());
            calendar.setOnAdapterSelectListener(selectListener);
            calendars.add(calendar);
        }
    }

    public static void saveSelectedDate(CalendarDate date) {
        selectedDate = date;
    }

    public static CalendarDate loadSelectedDate() {
        return selectedDate;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = calendars.get(position % calendars.size());
        calendar.showDate(seedDate.modifyMonth(position - seedPosition));
        calendar.switchCalendarType(calendarType);
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
        if (container instanceof MonthViewPager) {
            MonthViewPager pager = (MonthViewPager) container;
            pager.setCurrentPosition(position);
            pager.setRowIndex(((Calendar) object).getSelectedRowIndex());
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return MonthViewPager.CURRENT_DAY_INDEX * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarType;
    }

    public CalendarAttr.WeekArrayType getWeekArrayType() {
        return weekArrayType;
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        onCalendarTypeChangedListener = listener;
    }

    /**
     * 跳到给定日期: 当前页显示它所在的月份, 并选中它
     */
    public void notifyDataChanged(CalendarDate date) {
        seedDate = date;
        seedPosition = currentPosition;
        saveSelectedDate(date);
        refreshAll();
        notifyDataSetChanged();
    }

    public void switchToMonth() {
        switchType(CalendarAttr.CalendarType.MONTH);
    }

    public void switchToWeek() {
        switchType(CalendarAttr.CalendarType.WEEK);
    }

    private void switchType(CalendarAttr.CalendarType type) {
        if (calendarType == type) return;
        calendarType = type;
        for (Calendar calendar : calendars) {
            calendar.switchCalendarType(type);
        }
        if (onCalendarTypeChangedListener != null) {
            onCalendarTypeChangedListener.onCalendarTypeChanged(type);
        }
    }

    private void refreshAll() {
        for (Calendar calendar : calendars) {
            if (calendar.getSeedDate() != null) {
                calendar.showDate(calendar.getSeedDate());
            }
        }
    }
}
