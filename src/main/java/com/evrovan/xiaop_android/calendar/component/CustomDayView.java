/*
 * Draws one cell of the month grid: the date number, the selection background, a holiday label and
 * a schedule marker. refreshContent first loads this date's HolidayBean from CalendarManager. It
 * then calls renderToday for text and background drawable, and renderSelect for visibility and
 * colors by State, with updateMark running inside renderSelect. Order matters because both render
 * steps read holidayBean, and renderSelect can hide the label or marker set just before. copy
 * builds a new cell with the same layout resource.
 */
package com.evrovan.xiaop_android.calendar.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.calendar.CalendarManager;
import com.evrovan.xiaop_android.calendar.interf.IDayRenderer;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.calendar.model.HolidayBean;
import com.evrovan.xiaop_android.calendar.view.DayView;

//日历每个日期的显示控制类
@SuppressLint("ViewConstructor")
public class CustomDayView extends DayView {
    /**
     * Assigned once at construction and compared by equals in renderToday and getTextColor; copy
     * gives each new cell its own instance.
     */
    private final CalendarDate today = new CalendarDate();//表示实际当前日期，不随切换月份而发生改变
    /**
     * Reloaded on every refreshContent; null means the date has no holiday entry, so weekend rules
     * decide the colors.
     */
    private HolidayBean holidayBean = null;
    //ui
    private TextView dateTv;//日历上每个日期对应的textView
    private ImageView marker;//提示是否有日程
    private View selectedBackground;//选中的背景框
    private TextView holidayName;//节日名字

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateTv = (TextView) findViewById(R.id.date);
        marker = (ImageView) findViewById(R.id.maker);
        selectedBackground = findViewById(R.id.selected_background);
        holidayName = (TextView) findViewById(R.id.holidayName);
    }

    @Override
    public void refreshContent() {
        // Must run before the render calls, which read holidayBean rather than looking it up
        // again.
        holidayBean = CalendarManager.getInstance().getHolidayBean(day.getDate());
        renderToday(day.getDate());
        renderSelect(day.getState());
        super.refreshContent();
    }

    //根据日期状态，控制控件可见性
    private void renderSelect(State state) {
        // Runs before the state branches so a special-day label can then hide the marker; the
        // label wins over the marker.
        updateMark(state, holidayBean);
        // A selected date hides the holiday label even on a special day and keeps the
        // current-month marker background from updateMark.
        if (state == State.SELECT) {//被选中的日子，textView设置为白色，且有背景框
            selectedBackground.setVisibility(VISIBLE);
            dateTv.setTextColor(0xFFFFFFFF);
            holidayName.setVisibility(GONE);
        } else if (state == State.NEXT_MONTH || state == State.PAST_MONTH) {//其他月份日期，显示日期，隐藏选中背景框
            selectedBackground.setVisibility(GONE);
            // Other-month cells get a single faded color from getTextColor, used for both the date
            // and the label.
            int color = getTextColor(holidayBean, day.getDate(), false);
            dateTv.setTextColor(color);
            holidayName.setTextColor(color);
            if(holidayBean != null && holidayBean.isSpecialDay()) {
                holidayName.setVisibility(VISIBLE);
                marker.setVisibility(GONE);
            } else {
                holidayName.setVisibility(GONE);
            }
        } else {//当前月份日期，显示相应的日期
            selectedBackground.setVisibility(GONE);
            int color = getTextColor(holidayBean, day.getDate(), true);
            dateTv.setTextColor(color);
            // For current-month cells the label keeps a fixed color regardless of today or holiday
            // status.
            holidayName.setTextColor(0xFFA5A5B2);
            if(holidayBean != null && holidayBean.isSpecialDay()) {
                holidayName.setVisibility(VISIBLE);
                marker.setVisibility(GONE);
            } else {
                holidayName.setVisibility(GONE);
            }
        }
    }

    /**
     * 每天底部提示，是否有日程
     */
    private void updateMark(State state, HolidayBean holidayBean) {
        // The marker shows only when a holiday entry exists and reports hasRemind; dates with no
        // entry never show it.
        if (holidayBean != null && holidayBean.hasRemind()) {
            if (state == State.NEXT_MONTH || state == State.PAST_MONTH) {
                marker.setBackgroundResource(R.drawable.calendar_mark_other_month_background);
            } else {
                marker.setBackgroundResource(R.drawable.calendar_mark_current_month_background);
            }
            marker.setVisibility(VISIBLE);
        } else {
            marker.setVisibility(GONE);
        }
    }

    /**
     * 每天对应textView的字体颜色设置
     */
    private int getTextColor(HolidayBean holidayBean, CalendarDate day, boolean curMonth) {
        int color;
        // Only current-month cells vary. Today gets an accent variant, and rest days (non-work
        // holiday or plain weekend) get lighter tones; for example, a weekend today with no entry
        // gets the light accent.
        if(curMonth) {
            boolean isToday = day.equals(today);
            // A holiday entry overrides the weekend check: a weekend entry marked isWorkDay gets
            // weekday colors, and a weekday entry that is not a work day gets rest-day colors.
            if(holidayBean != null) {//节假日字典
                if(holidayBean.isWorkDay()) {
                    color = isToday ? Color.parseColor("#2B90EC") : Color.parseColor("#212121");
                } else {
                    color = isToday ? Color.parseColor("#CCE6FE") : Color.parseColor("#A5A5B2");
                }
            } else {//公历
                if(day.isWeekEnd()) {
                    color = isToday ? Color.parseColor("#CCE6FE") : Color.parseColor("#A5A5B2");
                } else {
                    color = isToday ? Color.parseColor("#2B90EC") : Color.parseColor("#212121");
                }
            }
        } else {
            color = Color.parseColor("#E8EAEF");
        }
        return color;
    }

    //1. 显示日期数字，并按是否当天设置选中背景
    //2. 当天如果是节日，显示节日的名字
    private void renderToday(CalendarDate day) {
        // With a null date nothing is updated, so the cell keeps its earlier text and label.
        if(day == null) return;
        if(day.equals(today)) {//当天的图标
            dateTv.setText(""+day.day);
            // Only the drawable is chosen here; renderSelect decides whether the background is
            // visible.
            selectedBackground.setBackgroundResource(R.drawable.calendar_selected_today_bg);
            holidayName.setVisibility(GONE);
        } else {//非当天的背景
            selectedBackground.setBackgroundResource(R.drawable.calendar_selected_background);
            dateTv.setText(""+day.day);
        }
        // This visibility overrides the one set in the branches above, so the label follows only
        // isSpecialDay until renderSelect runs.
        if(holidayBean != null && holidayBean.isSpecialDay()) {
            holidayName.setVisibility(VISIBLE);
            holidayName.setText(holidayBean.getSpecialDayText());
        } else {
            holidayName.setVisibility(GONE);
        }
    }

    @Override
    public IDayRenderer copy() {
        // The copy starts with no date and no holiday data; the grid must call refreshContent
        // before it shows anything.
        return new CustomDayView(context, layoutResource);
    }
}
