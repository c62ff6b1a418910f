/*
 * Stores the user's zodiac sign, the daily alarm settings and a once-per-day reading cache in one
 * private SharedPreferences file. Readers check what they load before using it: the sign must be a
 * key of ZodiacSign.getSignsHash(), the alarm status text must match ENABLED or DISABLED, and
 * cached text is returned only when its date, version tag and timestamp all pass. Instances
 * created from any Context use the same file, so each one sees the others' writes.
 */
package com.ixvelix.horo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvelix.crosspromosdk.CrossPromo;
import com.ixvelix.horo.core.ZodiacSign;
import com.ixvelix.horo.notification.DailyNotification;
import com.ixvelix.horo.utils.Lo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocalStorage {

    private static final String ST_NAME = "com.ixvelix.bible";
    private static final String SF_SIGN = "com.ixvelix.bible.sign";
    private static final String SF_READING_VERSION = "com.ixvelix.bible.custom.version";
    private static final String SF_ALARM_ACTIVE = "com.ixvelix.bible.alarm.is_active";
    private static final String SF_ALARM_HOUR = "com.ixvelix.bible.alarm.hour";
    private static final String SF_ALARM_MINUTE = "com.ixvelix.bible.alarm.minute";

    private static final String SF_READING_CACHE_TEXT = "com.ixvelix.bible.cache.text";
    private static final String SF_READING_CACHE_API_VER = "com.ixvelix.bible.cache.api_ver";
    private static final String SF_READING_CACHE_DATE = "com.ixvelix.bible.cache.date";
    private static final String SF_READING_CACHE_MICROTIME = "com.ixvelix.bible.cache.microtime";

    //Create SimpleDateFormat objects only once
    private static SimpleDateFormat cacheDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Because Locale.US is fixed, the label uses a 12-hour clock with AM or PM, such as 9:05 PM,
     * whatever the device language.
     */
    private static SimpleDateFormat settingsLabelFormat = new SimpleDateFormat("h:mm a", Locale.US);

    public final Lo Lo = new Lo(this);

    private SharedPreferences prefs = null;

    public LocalStorage(Context context) {
        this.prefs = context.getSharedPreferences(ST_NAME, Context.MODE_PRIVATE);
    }

    public boolean isZodiacSignSet() {
        return getZodiacSign() != null;
    }

    public String getZodiacSign() {
        String sign = this.prefs.getString(SF_SIGN, null);
        // Any stored value that is not a known sign key, including a missing entry, comes back as
        // null, so isZodiacSignSet reports false for it.
        return (!ZodiacSign.getSignsHash().containsKey(sign) ? null : sign);
    }

    /**
     * An unknown sign is rejected without writing and returns false. A valid sign is saved with
     * commit, which blocks until the write finishes and returns whether it succeeded. The sign is
     * then passed to CrossPromo metadata whatever the commit result.
     */
    public boolean setZodiacSign(Context context, String sign) {
        Lo.g("getZodiacSign1: " + getZodiacSign());
        boolean result = false;
        if (ZodiacSign.getSignsHash().containsKey(sign)) {
            result = this.prefs.edit().putString(SF_SIGN, sign).commit();
            CrossPromo.persistMetadata(context, "sign", sign);
        }
        Lo.g("result: " + result);
        Lo.g("getZodiacSign2: " + getZodiacSign());
        return result;
    }

    /**
     * Returns a fixed value that getDailyAlarmStatus does not use; that method falls back to
     * UNDEFINED.
     */
    public DailyNotification.Status getAlarmDefaultStatus() {
        return DailyNotification.Status.ENABLED;
    }

    public void setDailyAlarmStatus(DailyNotification.Status status) {
        this.prefs.edit().putString(SF_ALARM_ACTIVE, status.toString()).apply();
    }

    public void setDailyAlarmTime(int hour, int minutes) {
        this.prefs
                .edit()
                .putInt(SF_ALARM_HOUR, hour)
                .putInt(SF_ALARM_MINUTE, minutes)
                .apply();
    }

    /**
     * Time and status go into one edit, so the in-memory preferences never hold the new time from
     * this call together with the old status.
     */
    public void setDailyAlarm(int hour, int minutes, DailyNotification.Status status) {
        this.prefs
                .edit()
                .putInt(SF_ALARM_HOUR, hour)
                .putInt(SF_ALARM_MINUTE, minutes)
                .putString(SF_ALARM_ACTIVE, status.toString())
                .apply();
    }

    /**
     * The status is stored as its toString text. Any text that matches neither ENABLED nor
     * DISABLED, including a missing entry, maps to UNDEFINED.
     */
    public DailyNotification.Status getDailyAlarmStatus() {
        DailyNotification.Status thisVal = DailyNotification.Status.UNDEFINED;
        String defVal = thisVal.toString();
        String status = this.prefs.getString(SF_ALARM_ACTIVE, defVal);
        if (status.equals(DailyNotification.Status.ENABLED.toString()))
            thisVal = DailyNotification.Status.ENABLED;
        else if (status.equals(DailyNotification.Status.DISABLED.toString()))
            thisVal = DailyNotification.Status.DISABLED;
        return thisVal;
    }

    /**
     * If no alarm time has been saved, the hour and minute defaults combine to 9:10.
     */
    public int getDailyAlarmHour() {
        return this.prefs.getInt(SF_ALARM_HOUR, 9);
    }

    public int getDailyAlarmMinute() {
        return this.prefs.getInt(SF_ALARM_MINUTE, 10);
    }

    /**
     * Sets today's date to the saved hour and minute and formats only the time. Hour 21 with
     * minute 5 gives 9:05 PM, and with nothing saved the label is 9:10 AM.
     */
    public String getDailyAlarmTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, getDailyAlarmHour());
        calendar.set(Calendar.MINUTE, getDailyAlarmMinute());
        return settingsLabelFormat.format(calendar.getTime());
    }

    /**
     * Today is formatted as yyyy-MM-dd in the default time zone, so a reading saved before local
     * midnight stops counting after it. An empty cache fails the date check and yields null.
     */
    public String getReadingCache() {
        String today = cacheDateFormat.format(new Date());
        String cachedDate = this.prefs.getString(SF_READING_CACHE_DATE, "");
        String cachedApiVer = this.prefs.getString(SF_READING_CACHE_API_VER, "");
        long cachedTime = this.prefs.getLong(SF_READING_CACHE_MICROTIME, 0);

        //cached text counts only if it is for today and for the current api version
        return today.equals(cachedDate) && cachedApiVer.equals("1.4") && cachedTime > 0
                ? this.prefs.getString(SF_READING_CACHE_TEXT, null) : null;
    }

    /**
     * Text, version tag, date and timestamp are written in one edit, so getReadingCache never
     * pairs the date of one save with the text of another.
     */
    public void setReadingCache(String body) {
        this.prefs
                .edit()
                .putString(SF_READING_CACHE_TEXT, body)
                .putString(SF_READING_CACHE_API_VER, "1.4")
                .putString(SF_READING_CACHE_DATE, cacheDateFormat.format(new Date()))
                .putLong(SF_READING_CACHE_MICROTIME, new Date().getTime())
                .apply();
    }

}
