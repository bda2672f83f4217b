/*
 * Static helper that writes long and int values into the default SharedPreferences, held in a
 * field once init has run.
 */
package com.evvidor.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the app's default SharedPreferences; init must run before any setValue.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Each call replaces the held instance; the default preferences are the same file for the
        // whole app, so other readers of them see these writes.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setValue(String key, long value) {
        // apply saves to disk in the background, but the new value is already visible to reads of
        // the same preferences.
        preferences.edit().putLong(key, value).apply();
    }

    public static void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
