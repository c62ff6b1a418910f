/*
 * Provides static getters and setters over a private preferences file named myPrefs, separate from
 * LocalStorage's file. Each call fetches the file through ClonesApplication.context, so that
 * context must be set before any call. Setters use apply, which updates the in-memory values at
 * once and writes to disk in the background. When a key is missing, getters fall back to false, 0,
 * 0 or the empty string.
 */
package com.ixvelix.horo.utils;

import android.content.SharedPreferences;

import com.ixvelix.horo.ClonesApplication;

/**
 * Helper class for shared preferences
 */
public class ShPreferences {

    /**
     * These are key names for this file. UpdateTwitterStatus reads TWIT_TOKEN and
     * TWIT_TOKEN_SECRET to build its access token.
     */
    public static final String USER_SIGN    = "user_sign";
    public static final String USER_RATING  = "user_rating";
    public static final String TWIT_TOKEN       = "twit_token";
    public static final String TWIT_TOKEN_SECRET  = "twit_token_secret";


    public static void putBoolean(String key, boolean value) {
        SharedPreferences sharedPref = ClonesApplication.context.getSharedPreferences("myPrefs", ClonesApplication.context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static Boolean getBoolean(String key) {
        // Restore preferences
        SharedPreferences sharedPref = ClonesApplication.context.getSharedPreferences("myPrefs", ClonesApplication.context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, false);
    }

    /**
     * The Integer is unboxed for putInt, so passing null throws; setLong behaves the same way with
     * a null Long.
     */
    public static void putInteger(String key, Integer value) {
        SharedPreferences sharedPref = ClonesApplication.context.getSharedPreferences("myPrefs", ClonesApplication.context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static Integer getInteger(String key) {
        // Restore preferences
        SharedPreferences sharedPref = ClonesApplication.context.getSharedPreferences("myPrefs", ClonesApplication.context.MODE_PRIVATE);
        // If the key holds another type, such as a long or a string, getInt throws
        // ClassCastException instead of returning the default.
        return sharedPref.getInt(key, 0);
    }

    public static Long getLong(String key) {
        // Restore preferences
        SharedPreferences sharedPref = ClonesApplication.context.getSharedPreferences("myPrefs", ClonesApplication.context.MODE_PRIVATE);
        return sharedPref.getLong(key, 0);
    }

    public static String getString(String key) {
        SharedPreferences sharedPref = ClonesApplication.context.getSharedPreferences("myPrefs", ClonesApplication.context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }

    public static void setLong(String key, Long value) {
        SharedPreferences sharedPref = ClonesApplication.context.getSharedPreferences("myPrefs", ClonesApplication.context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setString(String key, String value) {
        SharedPreferences sharedPref = ClonesApplication.context.getSharedPreferences("myPrefs", ClonesApplication.context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
