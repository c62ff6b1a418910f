/*
 * Reports the build type and flavor as fixed strings, so isRelease and isBible return true and
 * every other flag returns false. asString joins the first letters of the build and flavor with
 * the version string and number, giving RB 1.10.1(423).
 */
package com.ixvelix.horo.utils;

public class Version {

    /**
     * These names are compared by equals against getFlavor and getBuild. A value that matches none
     * of them makes every flag false.
     */
    public static final String FLAVOR_HOROSCOPES = "horoscopes";
    public static final String FLAVOR_UPLIFT = "uplift";
    public static final String FLAVOR_BIBLE = "bible";
    public static final String FLAVOR_SHOWER_THOUGHTS = "shower_thoughts";
    public static final String FLAVOR_WORD = "daily_word";
    public static final String FLAVOR_HISTORY = "daily_history";
    public static final String BUILD_RELEASE = "release";
    public static final String BUILD_DEBUG = "debug";

    public static boolean isHoroscopes() {
        return getFlavor().equals(FLAVOR_HOROSCOPES);
    }

    public static boolean isUplift() {
        return getFlavor().equals(FLAVOR_UPLIFT);
    }

    public static boolean isBible() {
        return getFlavor().equals(FLAVOR_BIBLE);
    }

    public static boolean isShowerThoughts() {
        return getFlavor().equals(FLAVOR_SHOWER_THOUGHTS);
    }

    public static boolean isWord() {
        return getFlavor().equals(FLAVOR_WORD);
    }

    public static boolean isHistory() {
        return getFlavor().equals(FLAVOR_HISTORY);
    }

    public static boolean isRelease() {
        return getBuild().equals(BUILD_RELEASE);
    }

    public static boolean isDebug() {
        return getBuild().equals(BUILD_DEBUG);
    }

    public static String asString() {
        return String.format("%s%s %s(%s)",
                getBuild().toUpperCase().charAt(0),
                getFlavor().toUpperCase().charAt(0),
                "1.10.1", 423
        );
    }

    /**
     * Every is* check and asString read these two methods, so changing their return values changes
     * all of those results.
     */
    public static String getBuild() {
        return "release";
    }

    public static String getFlavor() {
        return "bible";
    }

}
