package com.evrovan.xiaop_android.utilities.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Entries of the app in the system calendar. Each entry carries the app's id of it (as its
 * iCalendar uid), by which it is removed again.
 */
public final class CalendarHelper {

    private CalendarHelper() {
    }

    /** The device's calendars: display name -> calendar id. */
    public static Hashtable<String, String> listCalendarId(Context context) {
        Hashtable<String, String> result = new Hashtable<>();
        try (Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME},
                null, null, null)) {
            while (c != null && c.moveToNext()) {
                String name = c.getString(1);
                result.put(name == null ? "" : name, String.valueOf(c.getLong(0)));
            }
        }
        return result;
    }

    /** Adds an entry with reminders (minutes before) and returns its row uri. */
    public static Uri createNewCalendarEntry(Context context, int calendarId, long start, long end, String title,
                                             String appId, String description, String location, boolean allDay,
                                             int[] reminderMinutes) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.EVENT_LOCATION, location);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        event.put(CalendarContract.Events.HAS_ALARM, reminderMinutes != null && reminderMinutes.length > 0 ? 1 : 0);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.UID_2445, appId);
        ContentResolver cr = context.getContentResolver();
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri != null && reminderMinutes != null) {
            long eventId = ContentUris.parseId(uri);
            for (int minutes : reminderMinutes) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                reminder.put(CalendarContract.Reminders.MINUTES, minutes);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                cr.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
        }
        return uri;
    }

    /** Adds an entry (one reminder reminderMinutes before when hasAlarm) for the app's item id. */
    public static Uri MakeNewCalendarEntry(Context context, String title, String description, String location,
                                           long start, long end, boolean allDay, boolean hasAlarm, int calendarId,
                                           int reminderMinutes, int id) {
        return createNewCalendarEntry(context, calendarId, start, end, title, String.valueOf(id), description,
                location, allDay, hasAlarm ? new int[]{reminderMinutes} : new int[0]);
    }

    /** Removes the entries of the app's item id; returns how many. */
    public static int removeCalendarEntry(Context context, String appId) {
        return context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.UID_2445 + "=?", new String[]{appId});
    }
}
