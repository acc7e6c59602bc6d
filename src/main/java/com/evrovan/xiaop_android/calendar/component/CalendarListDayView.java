/*
 * Shows one day's schedule entries as a vertical stack of CalendarListItemView rows and reuses
 * those rows across calls to fillView. fillView copies the list, adds only as many rows as the
 * data outgrows the pool, then binds each row to its entry and hides the rest. getOffset reads a
 * row's laid-out top to produce a scroll offset. calendarListItemViews holds the child rows in
 * order, so row i shows calendarBeans.get(i).
 */
package com.evrovan.xiaop_android.calendar.component;

import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.calendar.model.CalendarBean;

import java.util.ArrayList;
import java.util.List;

public class CalendarListDayView extends LinearLayout {
    /**
     * Copy of the last non-empty list given to fillView; stays null until the first such call.
     */
    List<CalendarBean> calendarBeans = null;
    /**
     * Row pool that only grows; rows are added here in the same order as addView, so pool index
     * equals child position.
     */
    List<CalendarListItemView> calendarListItemViews = new ArrayList<>();

    public CalendarListDayView(Context context) {
        super(context);
        init(context);
    }

    public CalendarListDayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarListDayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public CalendarListDayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
    }

    /**
     * 同一天的日程，填充对应的view
     * @param datas
     */
    public void fillView(List<CalendarBean> datas) {
        // Null or empty input returns without touching the rows, so the previously shown entries
        // stay visible.
        if(datas == null || datas.size() == 0) return;
        calendarBeans = new ArrayList<>(datas);
        int childSize = calendarListItemViews.size();
        int newCount = calendarBeans.size();
        //1. 生成新的view
        for(int i = 0; i < newCount - childSize; i++) {
            // Runs newCount - childSize times, and not at all when the pool is already big enough:
            // a pool of 2 with 5 entries adds 3 rows, a pool of 5 with 2 entries adds none.
            CalendarListItemView calendarListItemView = new CalendarListItemView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(calendarListItemView, params);
            calendarListItemView.setPadding(0, ViewUtils.dpToPxInt(11f), 0, ViewUtils.dpToPxInt(11f));
            calendarListItemViews.add(calendarListItemView);
        }
        //2. 原来的view填充新的数据
        childSize = calendarListItemViews.size();
        // After growth the pool is at least newCount long, so every entry gets a row; a pool of 5
        // with 2 entries shows rows 0 and 1 and sets rows 2 to 4 GONE.
        for(int i = 0; i < childSize; i++) {
            if(i >= newCount) {
                calendarListItemViews.get(i).setVisibility(GONE);
            } else {
                calendarListItemViews.get(i).setVisibility(VISIBLE);
                calendarListItemViews.get(i).updateView(calendarBeans.get(i));
            }
            calendarListItemViews.get(i).requestLayout();
        }
    }

    /**
     * Returns the row's top minus 40dp, or 0 when subIndex is out of range or the row sits within
     * 40dp of the top; for example a top of 300px at 3x density (40dp = 120px) gives 180. getTop
     * is only meaningful after layout.
     */
    public int getOffset(int subIndex) {
        if(subIndex < calendarListItemViews.size()) {
            int top = calendarListItemViews.get(subIndex).getTop();
            int topOffset = top - ViewUtils.dpToPxInt(40f);
            if(topOffset > 0) return top - ViewUtils.dpToPxInt(40f);
        }
        return 0;
    }
}
