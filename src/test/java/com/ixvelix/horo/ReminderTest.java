/*
 * Checks the daily reminder through the alarm manager. The first start schedules one daily
 * repeating alarm at 9:10, whose notification uses the primary channel and opens MainActivity. A
 * stored disabled status means no alarm is set. A boot starts RebootService, which sets the alarm
 * again from the stored time. A time already past today moves to tomorrow.
 */
package com.ixvelix.horo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.notification.DailyNotification;
import com.ixvelix.horo.service.RebootService;
import com.ixvelix.horo.storage.LocalStorage;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StubServer;

/** The daily reminder is scheduled at the first start, posts its notification, survives a reboot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Context app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // Starting the app asks the server for data, so the server runs for every test.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The single alarm's first time, checked to be the next hour:minute from now. */
    private Calendar nextAlarmAt(int hour, int minute) {
        // Exactly one alarm must exist, so a second scheduling fails here.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        long now = System.currentTimeMillis();
        // The first trigger falls within the next 24 hours, so it is the nearest occurrence of
        // hour:minute.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Compared as text without zero padding. For example, 9 and 10 become "9:10", and midnight
        // becomes "0:0".
        assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        return at;
    }

    @Test
    public void firstStartSchedulesTheAlarmWhoseNotificationOpensTheReadings() throws Exception {
        AppStart.fromSplash();
        nextAlarmAt(9, 10);
        assertEquals(DailyNotification.Status.ENABLED, new LocalStorage(app).getDailyAlarmStatus());

        // Fires the alarm's PendingIntent by hand. Idling the looper lets the posted notification
        // appear.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("primary", n.getChannelId());
        assertEquals("primary", manager.getNotificationChannel("primary").getId());
        assertEquals(app.getString(R.string.daily_alarm_title), shadowOf(n).getContentTitle());
        assertEquals(app.getString(R.string.daily_alarm_text), shadowOf(n).getContentText());
        // The content PendingIntent's saved intent shows where a tap on the notification leads.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void aStoredDisabledStatusIsKeptAndSetsNoAlarm() {
        // Stored before the first start, so that start keeps it and does not switch the reminder
        // on.
        new LocalStorage(app).setDailyAlarmStatus(DailyNotification.Status.DISABLED);
        AppStart.fromSplash();
        assertEquals(DailyNotification.Status.DISABLED, new LocalStorage(app).getDailyAlarmStatus());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void bootSetsTheAlarmAgainFromTheStoredTime() {
        new LocalStorage(app).setDailyAlarm(7, 45, DailyNotification.Status.ENABLED);
        // The boot broadcast must start RebootService, which is then run by hand to schedule the
        // alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RebootService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(RebootService.class, start).create().handleIntent();
        nextAlarmAt(7, 45);
    }

    @Test
    public void aTimeAlreadyPastTodayMovesToTomorrow() {
        // By the time this runs, 00:00 has already passed today, so the alarm lands on the next
        // day.
        DailyNotification.schedule(app, 0, 0, DailyNotification.Status.ENABLED);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), nextAlarmAt(0, 0).get(Calendar.DAY_OF_YEAR));
    }
}
