/*
 * Adds one calendar event that repeats daily at 9:00 with an alert reminder, the first time
 * writeCalendar runs with the AB switch on, both calendar permissions granted and no event id
 * stored yet. It takes the first visible calendar from the calendar provider, inserts the event,
 * then inserts a reminder tied to the new event id, and stores that id in preferences. The stored
 * id is what stops later calls from adding a second event. An exception, a missing calendar or a
 * refused event insert ends the call without storing the id, so a later call tries again.
 */
package com.selvirel.video.qkdbase.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Writes the daily check-in reminder into the phone's calendar (AB "is_checkin_write_calendar"): one repeating
 * event at 9:00 with an alert, written once, when the app may write the calendar.
 */
public class OperationWriteCalendarManager {

    /**
     * Preference key holding the provider's id of the inserted event; any value above 0 means the
     * event already exists, and 0, the default, means none was written.
     */
    private static final String KEY_EVENT_ID = "key_checkin_calendar_event_id";
    private static final OperationWriteCalendarManager INSTANCE = new OperationWriteCalendarManager();

    public static OperationWriteCalendarManager getInstance() {
        return INSTANCE;
    }

    public void writeCalendar() {
        Context context = ContextUtil.getContext();
        // All four checks must pass: the switch must be exactly 1, no event id may be stored, and
        // both permissions must be granted. Read access is needed because findCalendar queries the
        // calendar list.
        if (AbTestManager.getInstance().getConfig().getIsCheckinWriteCalendar() != 1
                || SpUtil.get(KEY_EVENT_ID, 0L) > 0
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = findCalendar(resolver);
            if (calendarId < 0) {
                return;
            }
            // The start is tomorrow at 09:00:00 in local time, e.g. a call at 22:30 on the 5th
            // gives 09:00 on the 6th.
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DAY_OF_MONTH, 1);
            start.set(Calendar.HOUR_OF_DAY, 9);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, ContextUtil.getAppName() + " 签到提醒");
            event.put(CalendarContract.Events.DESCRIPTION, "今天还没有签到，打开" + ContextUtil.getAppName() + "签到吧");
            event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            // A repeating event is given a DURATION instead of a DTEND in the calendar provider;
            // PT10M makes each daily occurrence ten minutes long, and FREQ=DAILY with no end
            // repeats it indefinitely.
            event.put(CalendarContract.Events.DURATION, "PT10M");
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return;
            }
            // The event id is the last path segment of the returned uri, e.g. .../events/42 gives
            // 42; a non-numeric segment throws, is caught below, and leaves no id stored.
            long eventId = Long.parseLong(eventUri.getLastPathSegment());
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // Zero minutes makes the alert fire at the event's start.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            SpUtil.put(KEY_EVENT_ID, eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the _ID of the first row among the visible calendars in the provider's default
     * order, or -1 when the cursor is null or empty; the cursor is closed on every path.
     */
    private static long findCalendar(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = 1", null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
