/*
 * Holds shared string constants: reading type values and the analytics category and action names
 * that Utils and UpdateTwitterStatus send. The action names come in yesterday, today and tomorrow
 * triples, which those callers pick by tab index 0, 1 and 2.
 */
package com.ixvelix.horo.utils;

public class Constants {

    public static final String READING_TYPE = "type";
    public static final String READING_HORO = "horo";
    public static final String READING_UPLIFT = "uplift";
    public static final String READING_BIBLE = "bible";

    /**
     * These categories are the first argument to Utils.setTracker, and only the share category is
     * sent by the shown callers.
     */
    public static final String TRACKER_CAT_SCREEN_VIEW = "Screen_view";
    public static final String TRACKER_CAT_SHARE = "Share";
    public static final String TRACKER_CAT_CROSS_PROMO = "Cross_Promo";

    public static final String TRACKER_ACTION_SCREEN_YESTERDAY = "Yesterday_Screen_Open";
    public static final String TRACKER_ACTION_SCREEN_TODAY = "Today_Screen_Open";
    public static final String TRACKER_ACTION_SCREEN_TOMORROW = "Tomorrow_Screen_Open";

    /**
     * trackFbShareClick and trackTwShareClick send the Click actions. trackFbSharePost and
     * trackTwSharePost send the Sent actions, and UpdateTwitterStatus also sends the Twitter Sent
     * actions after a successful post.
     */
    public static final String TRACKER_ACTION_CLICK_FB_YESTERDAY = "Yesterday_FB_Click";
    public static final String TRACKER_ACTION_CLICK_FB_TODAY = "Today_FB_Click";
    public static final String TRACKER_ACTION_CLICK_FB_TOMORROW = "Tomorrow_FB_Click";

    public static final String TRACKER_ACTION_CLICK_TW_YESTERDAY = "Yesterday_Twitter_Click";
    public static final String TRACKER_ACTION_CLICK_TW_TODAY = "Today_Twitter_Click";
    public static final String TRACKER_ACTION_CLICK_TW_TOMORROW = "Tomorrow_Twitter_Click";

    public static final String TRACKER_ACTION_SHARED_FB_YESTERDAY = "Yesterday_FB_Sent";
    public static final String TRACKER_ACTION_SHARED_FB_TODAY = "Today_FB_Sent";
    public static final String TRACKER_ACTION_SHARED_FB_TOMORROW = "Tomorrow_FB_Sent";

    public static final String TRACKER_ACTION_SHARED_TW_YESTERDAY = "Yesterday_Twitter_Sent";
    public static final String TRACKER_ACTION_SHARED_TW_TODAY = "Today_Twitter_Sent";
    public static final String TRACKER_ACTION_SHARED_TW_TOMORROW = "Tomorrow_Twitter_Sent";

}
