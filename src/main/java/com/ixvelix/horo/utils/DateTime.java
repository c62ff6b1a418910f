/*
 * Turns times into values for display: the device's current UTC offset in seconds, and a short
 * English phrase for how long ago a moment was.
 */
package com.ixvelix.horo.utils;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTime {

    /**
     * Adds one hour while daylight saving is in effect. For a zone with a raw offset of +2 hours
     * in summer, this gives (7200000 + 3600000) / 1000 = 10800 seconds.
     */
    public static long getTimezoneOffset() {
        TimeZone timezone = TimeZone.getDefault();
        long addOffset = timezone.inDaylightTime(new Date()) ? 3600000 : 0; //also try daylightsavings
        return (timezone.getRawOffset() + addOffset ) / 1000;
    }

    /**
     * Convert an older date into a readable case
     */
    public static String getUserFriendlyRelativeTime(long thenMillis) {
        // The buckets are checked in rising order and the first match wins. For example, 3 hours
        // back is 10800 seconds, which passes the 90-minute case, and 10800 / 3600 = 3 gives 3
        // hours ago.
        long nowMillis = new Date().getTime();

        // Subtract times to get the diff in seconds.
        int diff = Math.round(Math.max(nowMillis - thenMillis, 0L) / 1000);
        long diffSeconds = diff;

        // A future time is clamped to 0 above, so it reads as right now, and so does a gap of one
        // second.
        if (diffSeconds < TimeUnit.MINUTES.toSeconds(1)) {
            return diff <= 1 ? "right now" : diff + " seconds ago";
        }

        if (diffSeconds < TimeUnit.MINUTES.toSeconds(2)) {
            return "a minute ago";
        }

        if (diffSeconds < TimeUnit.MINUTES.toSeconds(45)) {
            int minutes = (int) Math.floor(diffSeconds / TimeUnit.MINUTES.toSeconds(1));
            return minutes + " minutes ago";
        }

        if (diffSeconds < TimeUnit.MINUTES.toSeconds(90)) {
            return "an hour ago";
        }

        if (diffSeconds < TimeUnit.DAYS.toSeconds(1)) {
            int hours = (int) Math.floor(diffSeconds / TimeUnit.HOURS.toSeconds(1));
            return hours + " hours ago";
        }

        if (diffSeconds < TimeUnit.DAYS.toSeconds(2)) {
            return "yesterday";
        }

        // From two days on, the count is whole days rounded down, so 60 hours (216000 seconds)
        // gives 2 days ago.
        int days = (int) Math.floor(diffSeconds / TimeUnit.DAYS.toSeconds(1));
        return days + " days ago";
    }

}
