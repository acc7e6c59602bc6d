package com.evrovan.xiaop_android.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evrovan.xiaop_android.calendar.Const;
import com.evrovan.xiaop_android.calendar.component.CalendarAttr;
import com.evrovan.xiaop_android.calendar.component.CalendarViewAdapter;
import com.evrovan.xiaop_android.calendar.component.State;
import com.evrovan.xiaop_android.calendar.interf.IDayRenderer;
import com.evrovan.xiaop_android.calendar.interf.OnAdapterSelectListener;
import com.evrovan.xiaop_android.calendar.interf.OnSelectDateListener;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;

/**
 * 一页日历(一个月, 6行7列): 按种子日期排出每个格子的日期与状态, 交给日期渲染器绘制; 点击格子选择日期,
 * 点击别的月份的日期时通知切换月份
 */
@SuppressLint("ViewConstructor")
public class Calendar extends View {
    private final Day[][] days = new Day[Const.TOTAL_ROW][Const.TOTAL_COL];
    private final OnSelectDateListener onSelectDateListener;
    private final CalendarAttr.WeekArrayType weekArrayType;
    private CalendarAttr.CalendarType calendarType = CalendarAttr.CalendarType.MONTH;
    private IDayRenderer dayRenderer;
    private OnAdapterSelectListener onAdapterSelectListener;
    private CalendarDate seedDate;
    private int selectedRowIndex = 0;
    private float downX;
    private float downY;
    private final int touchSlop;

    public Calendar(Context context, OnSelectDateListener onSelectDateListener, CalendarAttr.WeekArrayType weekArrayType) {
        super(context);
        this.onSelectDateListener = onSelectDateListener;
        this.weekArrayType = weekArrayType;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDayRenderer(IDayRenderer dayRenderer) {
        this.dayRenderer = dayRenderer;
    }

    public void setOnAdapterSelectListener(OnAdapterSelectListener onAdapterSelectListener) {
        this.onAdapterSelectListener = onAdapterSelectListener;
    }

    /**
     * 以种子日期所在的月排出 6 行日期; 选中日期在本页时记下它所在的行
     */
    public void showDate(CalendarDate seed) {
        seedDate = seed;
        CalendarDate first = new CalendarDate(seed.getYear(), seed.getMonth(), 1);
        int firstWeekDay = first.getWeek() - 1;  // 0 = 周日
        if (weekArrayType == CalendarAttr.WeekArrayType.Monday) {
            firstWeekDay = (firstWeekDay + 6) % 7;
        }
        CalendarDate selected = CalendarViewAdapter.loadSelectedDate();
        for (int row = 0; row < Const.TOTAL_ROW; row++) {
            for (int col = 0; col < Const.TOTAL_COL; col++) {
                int offset = row * Const.TOTAL_COL + col - firstWeekDay;
                java.util.Calendar c = first.getCalDate();
                c.add(java.util.Calendar.DATE, offset);
                CalendarDate date = new CalendarDate(c);
                State state;
                if (date.getMonth() != seed.getMonth() || date.getYear() != seed.getYear()) {
                    state = date.getTimeInMillis() < first.getTimeInMillis() ? State.PAST_MONTH : State.NEXT_MONTH;
                } else if (selected != null && date.equals(selected)) {
                    state = State.SELECT;
                    selectedRowIndex = row;
                } else {
                    state = State.CURRENT_MONTH;
                }
                days[row][col] = new Day(state, date, row, col);
            }
        }
        invalidate();
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public CalendarDate getFirstDate() {
        return days[0][0].getDate();
    }

    public CalendarDate getLastDate() {
        return days[Const.TOTAL_ROW - 1][Const.TOTAL_COL - 1].getDate();
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarType;
    }

    public void switchCalendarType(CalendarAttr.CalendarType calendarType) {
        this.calendarType = calendarType;
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    public int getCellHeight() {
        return getHeight() / Const.TOTAL_ROW;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dayRenderer == null || seedDate == null) return;
        int cellWidth = getWidth() / Const.TOTAL_COL;
        int cellHeight = getHeight() / Const.TOTAL_ROW;
        for (Day[] row : days) {
            for (Day day : row) {
                if (day == null) continue;
                day.cellWidth = cellWidth;
                day.cellHeight = cellHeight;
                dayRenderer.drawDay(canvas, day);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && getWidth() > 0 && getHeight() > 0) {
                    int col = (int) (event.getX() / (getWidth() / Const.TOTAL_COL));
                    int row = (int) (event.getY() / (getHeight() / Const.TOTAL_ROW));
                    onClickCell(Math.min(col, Const.TOTAL_COL - 1), Math.min(row, Const.TOTAL_ROW - 1));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onClickCell(int col, int row) {
        Day day = days[row][col];
        if (day == null) return;
        CalendarViewAdapter.saveSelectedDate(day.getDate());
        if (day.getState() == State.PAST_MONTH) {
            onSelectDateListener.onSelectOtherMonth(-1);
        } else if (day.getState() == State.NEXT_MONTH) {
            onSelectDateListener.onSelectOtherMonth(1);
        }
        if (onAdapterSelectListener != null) {
            onAdapterSelectListener.cancelSelectState();
            onAdapterSelectListener.updateSelectState();
        }
        onSelectDateListener.onSelectDate(day.getDate());
    }
}
