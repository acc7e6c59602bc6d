package com.evrovan.xiaop_android.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.calendar.fragment.AddNewCalendarFragment;
import com.evrovan.xiaop_android.calendar.fragment.CalendarMainFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Job 4: calendar — a schedule added from the calendar is saved on the server and listed on its day;
 * opened from the list, it is edited and saved again. A meeting whose reminder time has come is
 * noticed on the server by the app's reminder checker.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Test
    public void scheduleIsAddedListedAndEditedAndADueMeetingIsNoticed() {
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
        CalendarMainFragment calendar = AppTesting.openModule(activity, "reminder", CalendarMainFragment.class);
        AppTesting.view(calendar, R.id.add_calendar).performClick();

        AddNewCalendarFragment add = AppTesting.top(activity, AddNewCalendarFragment.class);
        ((EditText) AppTesting.view(add, R.id.taskTitle)).setText("季度复盘会");
        add.mToolbar.getMenu().performIdentifierAction(R.id.menuSave, 0);
        AppTesting.await("schedule on the server", () -> server.store.find("reminds", "rname", "季度复盘会") != null);
        JsonObject saved = server.store.find("reminds", "rname", "季度复盘会");
        assertEquals("zhangwei", saved.get("owner").getAsString());
        assertEquals(0, saved.get("type").getAsInt());

        CalendarMainFragment back = AppTesting.top(activity, CalendarMainFragment.class);
        AppTesting.await("schedule listed on its day", () -> AppTesting.findText(back.getView(), "季度复盘会") != null);

        View row = AppTesting.findText(back.getView(), "季度复盘会");
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AddNewCalendarFragment edit = AppTesting.top(activity, AddNewCalendarFragment.class);
        ((EditText) AppTesting.view(edit, R.id.taskTitle)).setText("季度复盘会（改期）");
        edit.mToolbar.getMenu().performIdentifierAction(R.id.menuSave, 0);
        AppTesting.await("renamed on the server", () -> "季度复盘会（改期）".equals(saved.get("rname").getAsString()));
        AppTesting.await("the checker noticed the due meeting", () -> due.get("needNotice").getAsInt() == 0);
    }
}
