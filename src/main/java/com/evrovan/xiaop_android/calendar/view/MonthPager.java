/*
 * Wraps a MonthViewPager together with a header row of seven weekday TextViews, and exposes both
 * as one layout that CoordinatorLayout can drive through MonthPagerBehavior. init() must run once
 * the children with the referenced ids exist, because it looks up the pager and the header views,
 * and nearly every other method delegates to the pager and would fail while it is still null. A
 * page-change listener registered in init records the pager's scroll state for getPageScrollState.
 * The height queries add the header's height to the pager's own values, so callers get
 * measurements that cover the whole widget.
 */
package com.evrovan.xiaop_android.calendar.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.calendar.behavior.MonthPagerBehavior;
import com.evrovan.xiaop_android.calendar.component.CalendarAttr;
import com.evrovan.xiaop_android.calendar.interf.ITopChangeListener;

/**
 * Inside a CoordinatorLayout, this annotation attaches MonthPagerBehavior to the view without any
 * behavior being declared in the layout params.
 */
@CoordinatorLayout.DefaultBehavior(MonthPagerBehavior.class)
public class MonthPager extends RelativeLayout {

    /**
     * Stays null until init() runs, and every delegating method below dereferences it.
     */
    public MonthViewPager monthViewPager;
    View weekView;
    /**
     * Filled by init in the order week1..week7; updateWeekView writes indices 0..6, so it also
     * needs init to have run.
     */
    private TextView[] weekViews = new TextView[7];
    private boolean scrollable = true;
    /**
     * Written only by the listener that init installs; it reads IDLE until the pager first reports
     * a change.
     */
    private int pageScrollState = ViewPager.SCROLL_STATE_IDLE;
    private ITopChangeListener listener = null;

    public ITopChangeListener getListener() {
        return listener;
    }

    public void setListener(ITopChangeListener listener) {
        this.listener = listener;
    }

    public MonthPager(Context context) {
        super(context);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MonthPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MonthPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Call this after inflation has added the child views. The casts throw ClassCastException if
     * an id points to a view of another type, and findViewById returns null if the id is absent.
     */
    public void init() {
        monthViewPager = (MonthViewPager) findViewById(R.id.monthViewPager);
        monthViewPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the scroll state is needed here; the other two callbacks are empty on
                // purpose.
                pageScrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        weekView = findViewById(R.id.weekP);
        int[] weekIds = {R.id.week1,
                R.id.week2,
                R.id.week3,
                R.id.week4,
                R.id.week5,
                R.id.week6,
                R.id.week7};
        for (int i = 0; i < 7; i++) {
            weekViews[i] = (TextView) findViewById(weekIds[i]);
        }
    }


    /**
     * Relabels the seven header cells for a Monday-first or a Sunday-first week. For Monday start,
     * positions 5 and 6 get colour 0xffa5a5b2; for any other type, positions 0 and 6 get it. All
     * remaining cells get 0xff42424e.
     */
    public void updateWeekView(CalendarAttr.WeekArrayType weekArrayType) {
        if (weekArrayType == CalendarAttr.WeekArrayType.Monday) {
            String[] weeks = new String[]{"一", "二", "三", "四", "五", "六", "日"};
            for (int i = 0; i < weeks.length; i++) {
                weekViews[i].setText(weeks[i]);
                weekViews[i].setTextColor((i >= 5) ? 0xffa5a5b2 : 0xff42424e);
            }
        } else {
            String[] weeks = new String[]{"日", "一", "二", "三", "四", "五", "六"};
            for (int i = 0; i < weeks.length; i++) {
                weekViews[i].setText(weeks[i]);
                weekViews[i].setTextColor((i == 0 || i == 6) ? 0xffa5a5b2 : 0xff42424e);
            }
        }

    }

    public void addOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        monthViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * The flag gates this container's own touch handling, and the same value is passed on so the
     * pager can block or allow swiping.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        monthViewPager.setScrollable(scrollable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when scrolling is off means this layout does not consume the gesture, so
        // it passes back to the parent.
        return !scrollable ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is off, touches are never intercepted here, so they always reach the
        // child views.
        return !scrollable ? false : super.onInterceptTouchEvent(event);
    }

    public void selectOtherMonth(int offset) {
        monthViewPager.selectOtherMonth(offset);
    }

    public int getPageScrollState() {
        return pageScrollState;
    }

    public PagerAdapter getAdapter() {
        return monthViewPager.getAdapter();
    }

    /**
     * The header sits above the pager, so its height is added to the pager's movable distance.
     * Before layout the header height is 0 and only the pager's value counts.
     */
    public int getTopMovableDistance() {
        int dis = monthViewPager.getTopMovableDistance();
        dis += weekView.getHeight();
        return dis;
    }

    public int getCellHeight() {
        return monthViewPager.getCellHeight();
    }

    public void setViewHeight(int viewHeight) {
        monthViewPager.setViewHeight(viewHeight);
    }

    /**
     * The header reports 0 height before its first layout, so 28 dp stands in for it. The result
     * is then header height plus the pager's view height.
     */
    public int getViewHeight() {
        int weekHeight = weekView.getHeight();
        if (weekHeight <= 0) {
            weekHeight = ViewUtils.dpToPxInt(28);
        }
        return weekHeight + monthViewPager.getViewHeight();
    }

    public int getCurrentPosition() {
        return monthViewPager.getCurrentPosition();
    }

    public void setCurrentPosition(int currentPosition) {
        monthViewPager.setCurrentPosition(currentPosition);
    }

    public int getRowIndex() {
        return monthViewPager.getRowIndex();
    }

    public void setRowIndex(int rowIndex) {
        monthViewPager.setRowIndex(rowIndex);
    }

    /**
     * A ViewPager-style callback set owned by this class; init registers an instance of it on
     * monthViewPager, and addOnPageChangeListener forwards callers' instances the same way.
     */
    public interface OnPageChangeListener {

        public void onPageScrollStateChanged(int state);

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageSelected(int position);

    }
}
