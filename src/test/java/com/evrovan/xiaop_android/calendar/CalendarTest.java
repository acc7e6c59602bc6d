package com.evrovan.xiaop_android.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.magicbox.fragment.MagicBoxTabNewFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.calendar.fragment.AddNewCalendarFragment;
import com.evrovan.xiaop_android.calendar.fragment.CalendarFragment;
import com.evrovan.xiaop_android.calendar.fragment.CalendarListFragment;
import com.evrovan.xiaop_android.calendar.fragment.CalendarMainFragment;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import standin.server.StandInServer;

/**
 * Calendar — a schedule added for the day after tomorrow is saved on the server and shows in
 * the list view (from today on) and in the month view on its day; opened there, it is edited and
 * saved again. A meeting whose reminder time has come is noticed on the server by the app's
 * reminder checker.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void scheduleIsAddedShownInBothViewsAndEditedAndADueMeetingIsNoticed() {
        // the app cuts the month view's days in Beijing time, as its users' devices do
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        StandInServer server = AppTesting.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject due = new JsonObject();
        long now = System.currentTimeMillis();
        due.addProperty("id", server.store.nextId());
        due.addProperty("code", "r-due");
        due.addProperty("owner", "zhangwei");
        due.addProperty("rname", "部门站会");
        due.addProperty("type", 1);
        due.addProperty("status", 0);
        due.addProperty("needNotice", 1);
        due.addProperty("remindts", now - 60_000);
        due.addProperty("startts", now + 600_000);
        due.addProperty("endts", now + 1_200_000);
        server.store.add("reminds", due);
        MainActivity activity = AppTesting.startMain("zhangwei");
        MagicBoxTabNewFragment discover = AppTesting.tab(activity, MainFragment.TAB_DISCOVER, MagicBoxTabNewFragment.class);
        AppTesting.await("schedule row", () -> AppTesting.moduleRow(discover, "reminder") != null);
        AppTesting.tap(AppTesting.moduleRow(discover, "reminder"));
        CalendarMainFragment calendar = AppTesting.top(activity, CalendarMainFragment.class);
        AppTesting.tap(AppTesting.view(calendar, R.id.add_calendar));

        AddNewCalendarFragment add = AppTesting.top(activity, AddNewCalendarFragment.class);
        ((EditText) AppTesting.view(add, R.id.taskTitle)).setText("季度复盘会");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        AppTesting.tap(AppTesting.view(add, R.id.chooseDeadTime));
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) ((NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class)).getParent();
        ((NumberPicker) wheels.getChildAt(0)).setValue(day.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(1)).setValue(day.get(Calendar.MONTH) + 1);
        ((NumberPicker) wheels.getChildAt(2)).setValue(day.get(Calendar.DAY_OF_MONTH));
        AppTesting.tap(AppTesting.findText(picker.getWindow().getDecorView(), "确定"));
        AppTesting.tapMenu(add, R.id.menuSave);
        AppTesting.await("schedule on the server", () -> server.store.find("reminds", "rname", "季度复盘会") != null);
        JsonObject saved = server.store.find("reminds", "rname", "季度复盘会");
        assertEquals("zhangwei", saved.get("owner").getAsString());
        assertEquals(0, saved.get("type").getAsInt());
        assertEquals(day.get(Calendar.DAY_OF_MONTH), new CalendarDate(startOf(saved)).day);

        AppTesting.top(activity, CalendarMainFragment.class);
        AppTesting.tapMenu(calendar, R.id.calendar_switch);
        AppTesting.tapMenu(calendar, R.id.calendar_today);
        View list = calendar.getChildFragmentManager().findFragmentByTag(CalendarListFragment.class.getName()).getView();
        AppTesting.await("listed after today's row", () -> AppTesting.findText(list, "季度复盘会") != null
                && AppTesting.findText(list, "今天") != null);

        AppTesting.tapMenu(calendar, R.id.calendar_switch);
        View month = calendar.getChildFragmentManager().findFragmentByTag(CalendarFragment.class.getName()).getView();
        tapDay(month, day);
        AppTesting.await("listed on its day in the month view", () -> AppTesting.findText(month, "季度复盘会") != null);
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(month, "季度复盘会")));
        AddNewCalendarFragment edit = AppTesting.top(activity, AddNewCalendarFragment.class);
        ((EditText) AppTesting.view(edit, R.id.taskTitle)).setText("季度复盘会（改期）");
        AppTesting.tapMenu(edit, R.id.menuSave);
        AppTesting.await("renamed on the server", () -> "季度复盘会（改期）".equals(saved.get("rname").getAsString()));
        AppTesting.await("the checker noticed the due meeting", () -> due.get("needNotice").getAsInt() == 0);
    }

    private static Calendar startOf(JsonObject item) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(item.get("startts").getAsLong());
        return c;
    }

    /** Taps the cell of day on the month page on screen (the month grid is drawn, 6 rows of 7 days). */
    private static void tapDay(View root, Calendar day) {
        com.evrovan.xiaop_android.calendar.view.Calendar page = null;
        for (View v : all(root, com.evrovan.xiaop_android.calendar.view.Calendar.class, new java.util.ArrayList<>())) {
            Rect r = new Rect();
            if (v.isShown() && v.getGlobalVisibleRect(r) && r.width() == v.getWidth()) {
                page = (com.evrovan.xiaop_android.calendar.view.Calendar) v;
            }
        }
        Calendar first = page.getFirstDate().getCalDate();
        first.set(Calendar.HOUR_OF_DAY, 12);
        Calendar target = (Calendar) day.clone();
        target.set(Calendar.HOUR_OF_DAY, 12);
        int index = (int) Math.round((target.getTimeInMillis() - first.getTimeInMillis()) / 86_400_000.0);
        float x = (index % 7 + 0.5f) * page.getWidth() / 7;
        float y = (index / 7 + 0.5f) * page.getHeight() / 6;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTesting.idle();
    }

    private static View find(View root, Class<?> type) {
        java.util.List<View> found = all(root, type, new java.util.ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    private static java.util.List<View> all(View root, Class<?> type, java.util.List<View> found) {
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }
}
