package com.evrovan.xiaop_android.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrovan.xiaop_android.calendar.Const;

/**
 * 左右翻月的 ViewPager: 从 CURRENT_DAY_INDEX 页(当前月)开始; 记住当前页, 选中日期所在的行, 和整页高度
 */
public class MonthViewPager extends ViewPager {
    public static final int CURRENT_DAY_INDEX = 1000;

    private boolean scrollable = true;
    private int viewHeight;
    private int currentPosition = CURRENT_DAY_INDEX;
    private int rowIndex = 0;

    public MonthViewPager(Context context) {
        super(context);
    }

    public MonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangeListener(final MonthPager.OnPageChangeListener listener) {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    /**
     * offset 为 -1 往前一个月, 1 往后一个月
     */
    public void selectOtherMonth(int offset) {
        setCurrentItem(currentPosition + offset, true);
    }

    /**
     * 收起成周视图时, 日历需要上移的距离: 选中日期所在行以上的高度
     */
    public int getTopMovableDistance() {
        return getCellHeight() * rowIndex;
    }

    public int getCellHeight() {
        return viewHeight / Const.TOTAL_ROW;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
}
