package com.evrovan.xiaop_android.calendar.behavior;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.xiaop_android.calendar.Utils;
import com.evrovan.xiaop_android.calendar.component.CalendarViewAdapter;
import com.evrovan.xiaop_android.calendar.view.MonthPager;

/**
 * 日历与其下方列表的联动: 列表顶部从整月高度移到一行高度时, 日历上移到只露出选中日期所在的行(周视图),
 * 移回时展开成月视图; 每次移动通知 MonthPager 的 ITopChangeListener
 */
public class MonthPagerBehavior extends CoordinatorLayout.Behavior<MonthPager> {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, MonthPager child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, MonthPager child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        for (View dependency : parent.getDependencies(child)) {
            if (Utils.loadTop() <= 0) {
                Utils.saveTop(child.getViewHeight());
            }
            dependency.offsetTopAndBottom(Utils.loadTop() - dependency.getTop());
        }
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, MonthPager child, View dependency) {
        int top = dependency.getTop();
        int cellHeight = child.getCellHeight();
        int fullHeight = child.getViewHeight();
        float percent = fullHeight > cellHeight ? (top - cellHeight) / (float) (fullHeight - cellHeight) : 1;
        percent = Math.max(0, Math.min(1, percent));
        child.setTranslationY(-child.getTopMovableDistance() * (1 - percent));
        if (child.getAdapter() instanceof CalendarViewAdapter) {
            CalendarViewAdapter adapter = (CalendarViewAdapter) child.getAdapter();
            if (top <= cellHeight) {
                adapter.switchToWeek();
                child.setScrollable(false);
            } else if (top >= fullHeight) {
                adapter.switchToMonth();
                child.setScrollable(true);
            }
        }
        if (child.getListener() != null) {
            child.getListener().onTopChange(top);
        }
        return true;
    }
}
