/*
 * Wraps one private SharedPreferences file in static getters and setters keyed by string. init
 * stores the handle in a static field that every other method reads, so calling any of them before
 * init throws a NullPointerException. Writes use apply, which updates memory at once and saves to
 * disk in the background.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own key-value store. init must run first (it runs during XinydConfig.initSDK);
 * absent keys read as "", false or 0.
 */
public class XinydSharedPreferencesUtils {

    private static final String FILE_NAME = "xinyd_sdk_preferences";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is used, so the stored handle holds on to no activity.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(String key) {
        // A key stored with another type makes the typed getter throw ClassCastException.
        return preferences.getString(key, "");
    }

    public static void saveStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void saveBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(String key) {
        return preferences.getInt(key, 0);
    }

    public static void saveIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static long getLongValue(String key) {
        return preferences.getLong(key, 0);
    }

    public static void saveLongValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }
}
