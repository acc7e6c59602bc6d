/*
 * Hosts a calendar child and a list child in one container and switches between them, remembering
 * the choice in the calIsListStyle preference. newInstance stores a timestamp in the arguments and
 * onCreate turns it into calendarDate. onEnterAnimationEnd then creates or finds the children,
 * hands that date to the calendar child and shows the saved mode. Toolbar items toggle the mode or
 * send the visible child back to today, while updateToolbar keeps the switch icon in step.
 * Main-thread EventBus handlers start child screens for a result and play the image animation on
 * rainView. Becoming invisible saves the mode and releases rainView.
 */
package com.evrovan.xiaop_android.calendar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.calendar.Const;
import com.evrovan.xiaop_android.calendar.Utils;
import com.evrovan.xiaop_android.calendar.event.RefreshCalListEvent;
import com.evrovan.xiaop_android.calendar.event.ShowSpecialDayAnimEvent;
import com.evrovan.xiaop_android.calendar.event.StartFragmentForResultFromMainCalEvent;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.calendar.view.RainView;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.uba.UbaReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(id = R.layout.fragment_layout_calendar_main, menuResId = R.menu.menu_calendar, titleResId = R
        .string.my_schedule, eventBusType = Init.EventType.WHOLE)
public class CalendarMainFragment extends ToolbarFragment {

    /**
     * Both children stay null until onEnterAnimationEnd assigns them, so the show methods, menu
     * clicks and the add button rely on that having run.
     */
    private CalendarFragment calendarFragment;
    private CalendarListFragment calendarListFragment;
    /**
     * True while the list child is shown. It is written to calIsListStyle in onSupportInvisible
     * and read back in onEnterAnimationEnd.
     */
    private boolean isCalendarListVisible = false;

    /**
     * onCreate replaces this with the date from the ts argument.
     */
    CalendarDate calendarDate = new CalendarDate();

    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.rainView)
    RainView rainView;

    private Bundle mSavedInstanceState;

    public void updateToolbar() {
        // Shows calendar_state_list while the calendar child is visible and calendar_state_cal
        // while the list is.
        mToolbar.getMenu().findItem(R.id.calendar_switch).setIcon(!isCalendarListVisible ? R
                .drawable.calendar_state_list : R.drawable.calendar_state_cal);
    }

    public static CalendarMainFragment newInstance() {
        // Uses the current time, so the calendar opens on today.
        return newInstance(System.currentTimeMillis());
    }

    public static CalendarMainFragment newInstance(long ts) {
        CalendarMainFragment fragment = new CalendarMainFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("ts", ts);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle set by newInstance. Its ts millis become calendarDate.
        long ts = getArguments().getLong("ts");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);
        calendarDate = new CalendarDate(calendar);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        //根据保存信息，判断showCalendarFragment还是showCalendarListFragment
        isCalendarListVisible = KeyValuePair.getPreferBoolean("calIsListStyle", false);
        // On first entry both children are created and loaded into the container, with position 0
        // choosing calendarFragment as the one shown.
        if (mSavedInstanceState == null) {
            calendarFragment = CalendarFragment.newInstance();
            calendarListFragment = CalendarListFragment.newInstance();
            loadMultipleRootFragment(R.id.container, 0, calendarFragment, calendarListFragment);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了
            calendarFragment = findChildFragment(CalendarFragment.class);
            calendarListFragment = findChildFragment(CalendarListFragment.class);
        }

        // The calendar child always gets the start date, even in list mode, because
        // showCalendarListFragment reads calendarFragment.currentDate.
        calendarFragment.updateCalendar(calendarDate);
        if (isCalendarListVisible) {
            showCalendarListFragment(false);
            // The behaviour code is 2 for list mode. In calendar mode it is 1 or 0, depending on
            // the calIsWeekStyle preference.
            UbaReport.getInstance().addUserBehavior(Utils.getOpenScheduleBehavior(2));
        } else {
            boolean isWeek = KeyValuePair.getPreferBoolean("calIsWeekStyle", false);
            UbaReport.getInstance().addUserBehavior(Utils.getOpenScheduleBehavior(isWeek ? 1 : 0));
            showCalendarFragment();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    private void showCalendarFragment() {
        isCalendarListVisible = false;
        showHideFragment(calendarFragment, calendarListFragment);
        updateToolbar();
    }

    private void showCalendarListFragment(boolean forceUpdate) {
        isCalendarListVisible = true;
        // The list is aligned with the calendar child's current date before being shown. A menu
        // switch passes true for forceUpdate and the initial entry passes false.
        calendarListFragment.setCalendarData(calendarFragment.currentDate, forceUpdate);
        showHideFragment(calendarListFragment, calendarFragment);
        updateToolbar();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the two calendar items and leaves all other items to the superclass.
        boolean ret = true;
        if (item.getItemId() == R.id.calendar_switch) {
            if (isCalendarListVisible) {
                showCalendarFragment();
            } else {
                showCalendarListFragment(true);
            }
        } else if (item.getItemId() == R.id.calendar_today) {
            // The today action goes to whichever child is visible.
            if (isCalendarListVisible) {
                calendarListFragment.backToToday();
            } else {
                calendarFragment.onClickBackToDayBtn();
            }
        } else {
            ret = super.onMenuItemClick(item);
        }
        return ret;
    }

    @OnClick(R.id.add_calendar)
    public void onAddNewCalendarClick() {
        // The request is posted rather than started directly, and onStartForResultEvent on this
        // same subscriber calls startForResult. The new entry starts from the calendar child's
        // current date. On RESULT_OK the returned data is rebroadcast as a RefreshCalListEvent.
        EventBus.getDefault().post(new StartFragmentForResultFromMainCalEvent(AddNewCalendarFragment.newInstance(calendarFragment.currentDate.getTimeInMillis()), 1234, (requestCode, resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                EventBus.getDefault().post(new RefreshCalListEvent(data));
            }
        }));
        UbaReport.getInstance().addUserBehavior(Utils.getNewScheduleBehavior());
    }

    // 日程动画开启
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalAnimEvent(ShowSpecialDayAnimEvent event) {
        // Records the calibrated time of this animation under calAnimTime.
        KeyValuePair.setPreferValue("calAnimTime", GlobalVars.getCalibrationTime());
        int type = event.type;
        int[] arrayBirth = new int[]{R.drawable.calendar_birthday1, R.drawable.calendar_birthday2};
        int[] arrayPay = new int[]{R.drawable.calendar_pay1, R.drawable.calendar_pay2};
        Random random = new Random();
        // nextInt(2) yields 0 or 1, choosing one of the two pay or birthday images.
        int beforIndex = random.nextInt(2);
        if (beforIndex >= 2) {
            beforIndex = 0;
        }
        List<Integer> resList = new ArrayList<>();
        // Pay and birthday use one chosen image and Christmas uses all three. Any other type
        // passes an empty list to rainView.
        if (type == Const.ANIM_PAY) {
            resList.add(arrayPay[beforIndex]);
        } else if (type == Const.ANIM_BIRTHDAY) {
            resList.add(arrayBirth[beforIndex]);
        } else if (type == Const.ANIM_CHRISTMAS) {
            resList.add(R.drawable.calendar_christmas1);
            resList.add(R.drawable.calendar_christmas2);
            resList.add(R.drawable.calendar_christmas3);
        }
        rainView.setBitMapResource(resList);
        rainView.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartForResultEvent(StartFragmentForResultFromMainCalEvent event) {
        // Events that carry no fragment are ignored.
        if (event.getmFragment() != null) {
            startForResult(event.getmFragment(), event.getmRequestCode(), event.getmCallBack());
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Saving here lets the next entry restore the mode that was last shown.
        KeyValuePair.setPreferValue("calIsListStyle", isCalendarListVisible);
        rainView.release();
    }
}
