package com.evrovan.xiaop_android.calendar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.calendar.CalendarBeanSort;
import com.evrovan.xiaop_android.calendar.adapter.CalendarListAdapter;
import com.evrovan.xiaop_android.calendar.event.CalInfoChangeEvent;
import com.evrovan.xiaop_android.calendar.event.RefreshCalListEvent;
import com.evrovan.xiaop_android.calendar.model.CalendarBean;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.calendar.model.CalendarDayBean;
import com.evrovan.xiaop_android.calendar.model.EmptyBean;
import com.evrovan.xiaop_android.calendar.model.EmptyCalBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 日程的列表视图(时间轴): 从选中日期起按天分组列出日程, 选中日期没有日程时放一行"创建日程";
 * 选中日期滚到顶部, 末尾的空行补足高度
 */
@Init(id = R.layout.fragment_layout_calendar_list, eventBusType = Init.EventType.WHOLE)
public class CalendarListFragment extends BaseFragment {
    private static final int PAGE_SIZE = 100;
    private static final int PAGE_FLAG_AFTER = 2;

    @BindView(R.id.list)
    RecyclerView calendarList;

    private CalendarListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CalendarDate selectDate = new CalendarDate();
    private boolean loaded = false;

    public static CalendarListFragment newInstance() {
        return new CalendarListFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new CalendarListAdapter(this);
        adapter.selectData = selectDate;
        layoutManager = new LinearLayoutManager(getActivity());
        calendarList.setLayoutManager(layoutManager);
        calendarList.setAdapter(adapter);
        calendarList.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        calendarList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                adapter.notifyScroll(dx, dy);
            }
        });
        loadData();
    }

    public void setCalendarData(CalendarDate date, boolean forceUpdate) {
        selectDate = date;
        if (adapter == null) return;
        adapter.selectData = date;
        if (forceUpdate || !loaded) {
            loadData();
        } else {
            scrollToSelectDate();
        }
    }

    public void backToToday() {
        setCalendarData(new CalendarDate(), true);
    }

    /**
     * 末尾空行的高度: 让选中日期那一行能滚到列表顶部
     */
    public int getOffset(int position, boolean isFirst) {
        int height = calendarList.getHeight();
        int selectPos = findSelectPosition();
        View selectView = layoutManager.findViewByPosition(selectPos);
        View lastView = layoutManager.findViewByPosition(position - 1);
        if (selectView == null || lastView == null) {
            return height;
        }
        return height - (lastView.getBottom() - selectView.getTop());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCalList(RefreshCalListEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalInfoChange(CalInfoChangeEvent event) {
        loadData();
    }

    private long dayStart(CalendarDate date) {
        Calendar cal = date.getCalDate();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private void loadData() {
        final CalendarDate date = selectDate;
        XiaopServiceWrapper.getDefault().getCalList(dayStart(date), PAGE_FLAG_AFTER, PAGE_SIZE)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(eventBean -> {
                    if (adapter == null || date != selectDate) return;
                    loaded = true;
                    List<CalendarBean> beans = eventBean == null || eventBean.list == null
                            ? new ArrayList<>() : new ArrayList<>(eventBean.list);
                    Collections.sort(beans, (o1, o2) -> Long.compare(o1.startts, o2.startts));
                    adapter.calendarBeanList.clear();
                    adapter.calendarBeanList.addAll(groupByDay(date, beans));
                    CalendarListAdapter.updateEmptyHolder = true;
                    adapter.notifyDataSetChanged();
                    scrollToSelectDate();
                }, SogouPlus::onException);
    }

    /**
     * 按开始日期分组; 选中日期没有日程时补一天, 内含一条"创建日程"的空日程; 最后是空行
     */
    private List<Object> groupByDay(CalendarDate date, List<CalendarBean> beans) {
        List<Object> days = new ArrayList<>();
        CalendarDayBean current = null;
        Calendar select = date.getCalDate();
        boolean hasSelectDay = false;
        for (CalendarBean bean : beans) {
            Calendar start = bean.getStartCal();
            int year = start.get(Calendar.YEAR), month = start.get(Calendar.MONTH), day = start.get(Calendar.DAY_OF_MONTH);
            if (current == null || current.year != year || current.month != month || current.day != day) {
                current = new CalendarDayBean(year, month, day);
                days.add(current);
            }
            current.addCalendarBean(current.calendarBeanList == null ? 0 : current.calendarBeanList.size(), bean);
            hasSelectDay |= year == select.get(Calendar.YEAR) && month == select.get(Calendar.MONTH)
                    && day == select.get(Calendar.DAY_OF_MONTH);
        }
        for (Object o : days) {
            Collections.sort(((CalendarDayBean) o).calendarBeanList, new CalendarBeanSort());
        }
        if (!hasSelectDay) {
            CalendarDayBean empty = new CalendarDayBean(select.get(Calendar.YEAR), select.get(Calendar.MONTH), select.get(Calendar.DAY_OF_MONTH));
            empty.addCalendarBean(0, new EmptyCalBean(0, dayStart(date), dayStart(date)));
            days.add(0, empty);
        }
        days.add(new EmptyBean());
        return days;
    }

    private int findSelectPosition() {
        Calendar select = selectDate.getCalDate();
        for (int i = 0; i < adapter.calendarBeanList.size(); i++) {
            Object o = adapter.calendarBeanList.get(i);
            if (o instanceof CalendarDayBean && ((CalendarDayBean) o).year == select.get(Calendar.YEAR)
                    && ((CalendarDayBean) o).month == select.get(Calendar.MONTH)
                    && ((CalendarDayBean) o).day == select.get(Calendar.DAY_OF_MONTH)) {
                return i;
            }
        }
        return 0;
    }

    private void scrollToSelectDate() {
        layoutManager.scrollToPositionWithOffset(findSelectPosition(), 0);
        calendarList.post(() -> {
            if (adapter != null) adapter.updateEmptyHolder();
        });
    }
}
