package com.evrovan.xiaop_android.business.meetingroom;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.magicbox.fragment.MagicBoxTabNewFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.StandInServer;

/**
 * Meeting rooms — tomorrow, 10:00–11:00 in A301 (four 15-minute blocks) is booked, shows in
 * the schedule, and is cancelled from my bookings.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest {

    @Test
    public void bookingTomorrowMorningThenCancellingIt() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        MagicBoxTabNewFragment discover = AppTesting.tab(activity, MainFragment.TAB_DISCOVER, MagicBoxTabNewFragment.class);
        AppTesting.await("meeting room row", () -> AppTesting.moduleRow(discover, "meeting") != null);
        AppTesting.tap(AppTesting.moduleRow(discover, "meeting"));
        MeetingRoomFragment rooms = AppTesting.top(activity, MeetingRoomFragment.class);
        RecyclerView days = AppTesting.view(rooms, R.id.list_day);
        AppTesting.await("seven days", () -> days.getChildCount() == 7);
        AppTesting.tap(days.getChildAt(1));

        MeetingRoomDetailFragment[] detail = new MeetingRoomDetailFragment[1];
        AppTesting.await("tomorrow's A301 opened", () -> {
            View row = AppTesting.findText(AppTesting.view(rooms, R.id.list_room), "A301");
            if (row == null) {
                return false;
            }
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            AppTesting.tap(row);
            MeetingRoomDetailFragment opened = AppTesting.top(activity, MeetingRoomDetailFragment.class);
            if (opened.getArguments().getInt("day") == 1) {
                detail[0] = opened;
                return true;
            }
            opened.pop();
            return false;
        });
        AppTesting.await("room's blocks", () -> AppTesting.findText(detail[0].getView(), "A301") != null);
        AppTesting.tap(AppTesting.view(detail[0], R.id.meeting_room_book_time_10_0));
        AppTesting.tap(AppTesting.view(detail[0], R.id.meeting_room_book_time_10_3));
        AppTesting.tap(AppTesting.view(detail[0], R.id.btn_reserve));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.dialog_ok));
        AppTesting.await("booking on the server", () -> !server.store.findAll("bookings", "uid", "zhangwei").isEmpty());

        JsonObject booking = server.store.findAll("bookings", "uid", "zhangwei").get(0);
        assertEquals("A-301", booking.get("code").getAsString());
        assertEquals(4, booking.get("serial").getAsInt());
        assertEquals(4, booking.get("length").getAsInt());
        List<JsonObject> schedule = server.store.findAll("reminds", "bookingId", booking.get("id").getAsString());
        assertEquals("the booking is in my schedule", 1, schedule.size());

        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看我的预定");
        MyBookingFragment mine = AppTesting.top(activity, MyBookingFragment.class);
        AppTesting.await("my booking listed", () -> AppTesting.findText(mine.getView(), "A301") != null);
        assertEquals("its building and floor, once", "A座3层", ((TextView) AppTesting.view(mine, R.id.text_location)).getText().toString());
        clickText(mine.getView(), "A301");
        MeetingRoomDetailFragment booked = AppTesting.top(activity, MeetingRoomDetailFragment.class);
        AppTesting.await("booking loaded", () -> AppTesting.findText(booked.getView(), "A301") != null);
        AppTesting.tap(AppTesting.view(booked, R.id.btn_reserve));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.dialog_ok));
        AppTesting.await("booking cancelled", () -> server.store.findAll("bookings", "uid", "zhangwei").isEmpty());
        assertEquals("and gone from my schedule", 0, server.store.findAll("reminds", "bookingId", booking.get("id").getAsString()).size());
    }

    /** Taps the list row (or button) showing text. */
    private static void clickText(View root, String text) {
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(root, text)));
    }
}
