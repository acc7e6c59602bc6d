package com.evrovan.xiaop_android.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.magicbox.WorkScreens;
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
 * Job 4: calendar — a schedule added from the calendar is saved on the server and listed on its day.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Test
    public void addedScheduleIsSavedAndListedOnItsDay() {
        StandInServer server = WorkScreens.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = WorkScreens.startMain("zhangwei");
        WorkScreens.openModule(activity, "reminder");
        CalendarMainFragment calendar = WorkScreens.top(activity, CalendarMainFragment.class);
        WorkScreens.view(calendar, R.id.add_calendar).performClick();

        AddNewCalendarFragment add = WorkScreens.top(activity, AddNewCalendarFragment.class);
        ((EditText) WorkScreens.view(add, R.id.taskTitle)).setText("季度复盘会");
        add.mToolbar.getMenu().performIdentifierAction(R.id.menuSave, 0);
        WorkScreens.await("schedule on the server", () -> server.store.find("reminds", "rname", "季度复盘会") != null);
        JsonObject saved = server.store.find("reminds", "rname", "季度复盘会");
        assertEquals("zhangwei", saved.get("owner").getAsString());
        assertEquals(0, saved.get("type").getAsInt());

        CalendarMainFragment back = WorkScreens.top(activity, CalendarMainFragment.class);
        WorkScreens.await("schedule listed on its day", () -> WorkScreens.findText(back.getView(), "季度复盘会") != null);
    }
}
