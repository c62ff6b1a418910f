package com.ixvelix.horo.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixvelix.horo.ClonesApplication;
import com.ixvelix.horo.receiver.TimeAlarmReceiver;
import com.ixvelix.horo.storage.LocalStorage;
import com.ixvelix.horo.utils.Lo;
import com.ixvelix.horo.utils.Log;
import com.ixvelix.horo.utils.ShPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DailyNotification {
    /**
     * Logger shared by the static helpers, built from the application context.
     */
    public static final Lo Lo = new Lo(ClonesApplication.context);

    /**
     * UNDEFINED means the daily alarm has never been set up, so initialize() applies the default
     * status.
     */
    public enum Status {UNDEFINED, ENABLED, DISABLED}

    /**
     * If daily notification alarm wasn't previously initialized, it will be initialized here using default settings.
     */
    public static void initialize(Context context) {
        LocalStorage localStorage = new LocalStorage(context);
        // A saved ENABLED or DISABLED status is never overwritten here; the default status applies
        // only while the status is still UNDEFINED.
        if (localStorage.getDailyAlarmStatus().equals(Status.UNDEFINED)) {
            schedule(
                    context,
                    localStorage.getDailyAlarmHour(),
                    localStorage.getDailyAlarmMinute(),
                    localStorage.getAlarmDefaultStatus()
            );
        }
    }

    /**
     * This method reschedules daily notification. Use it if you need to fire alarm in next minute for testing purpose.
     */
    public static void debug(Context context) {
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        // One minute ahead, e.g. at 23:59 this gives 00:00, which schedule() finds already past
        // today and moves to tomorrow at 00:00.
        cal.add(Calendar.MINUTE, 1);

        schedule(context, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), Status.ENABLED);
    }

    /**
     * Schedule notification using settings saved in local storage.
     */
    public static void schedule(Context context) {
        LocalStorage localStorage = new LocalStorage(context);
        schedule(context, localStorage.getDailyAlarmHour(), localStorage.getDailyAlarmMinute(), localStorage.getDailyAlarmStatus());
    }

    /**
     * Schedule notification using hour and minute values saved in local storage, but using given status value.
     */
    public static void schedule(Context context, Status defaultStatus) {
        LocalStorage localStorage = new LocalStorage(context);
        schedule(context, localStorage.getDailyAlarmHour(), localStorage.getDailyAlarmMinute(), defaultStatus);
    }

    /**
     * Schedule notification using given hour and minute values, but using status value saved in local storage.
     *
     * @param hour   hour value for notification, when it will be fired (0-23)
     * @param minute minute value for notification, when it will be fired (0-59)
     */
    public static void schedule(Context context, int hour, int minute) {
        LocalStorage localStorage = new LocalStorage(context);
        Status enabled = localStorage.getDailyAlarmStatus();
        schedule(context, hour, minute, enabled);
    }

    /**
     * Schedule notification using given parameters and save them to local storage.
     *
     * @param hour   hour value for notification, when it will be fired (0-23)
     * @param minute minute value for notification, when it will be fired (0-59)
     * @param status using given status value for notification, when it will be fired (see: DailyNotification.Status)
     */
    public static void schedule(Context context, int hour, int minute, Status status) {
        LocalStorage localStorage = new LocalStorage(context);
        // Settings are saved before the alarm is touched, even for DISABLED, so storage always
        // holds the last requested time and status.
        localStorage.setDailyAlarm(hour, minute, status);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        // Milliseconds keep the current value. A time in the current minute therefore counts as
        // past once its zeroth second has gone, and it moves to tomorrow.
        cal.set(Calendar.SECOND, 0);

        // If the requested time has already passed today, schedule the alarm for tomorrow
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        if (cal.before(now)) {
            cal.add(Calendar.DATE, 1);
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, TimeAlarmReceiver.class);
        // The same receiver intent and request code 0 match the PendingIntent of any earlier call,
        // so cancel removes the previous alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Cancelling happens for every status, so a DISABLED or UNDEFINED call leaves no alarm
        // running.
        am.cancel(pendingIntent);

        Log.v(String.format("New Notification Time: %04d-%02d-%02d %02d:%02d:%02d, Enabled: %s",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
                String.valueOf((Status.ENABLED.equals(status) && cal != null))
        ));


        // Only ENABLED arms the alarm. It first fires at cal and then repeats every day.
        if (Status.ENABLED.equals(status)) {
            am.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent
            );
        }
    }


    public static void resetAchievements() {
        // Midnight of the current day in UTC, in milliseconds, regardless of the device time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time = calendar.getTimeInMillis();


        // Zero means nothing is stored yet. Consecutive UTC midnights differ by 86,400,000 ms, so
        // every new UTC day passes this check and the flags reset once per day.
        if (ShPreferences.getLong("action_time_applied") == 0 ||
                time - ShPreferences.getLong("action_time_applied") > 24) {
            ShPreferences.setLong("action_time_applied", time);
            ShPreferences.putBoolean("visit", false);
            ShPreferences.putBoolean("VisitTomorrowTab", false);
            ShPreferences.putBoolean("VisitYesterdayTab", false);
            ShPreferences.putBoolean("show_achiev", true);
        }
    }
}
