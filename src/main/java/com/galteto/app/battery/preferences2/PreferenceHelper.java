/*
 * Thin static helpers over the default shared preferences for reading a boolean, reading an int
 * stored as text, and writing a boolean.
 */
package com.galteto.app.battery.preferences2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public static Boolean getBooleanPreference(Context context, String preference, Boolean defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(preference, defaultValue);
    }

    /**
     * Reads the value as a string and parses it, e.g. "15" returns 15; a missing key yields "" and
     * a non-numeric value fails to parse, and both return defaultValue.
     */
    public static int getIntPreference(Context context, String preference, int defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            return Integer.parseInt(pref.getString(preference, ""));
        } catch (NumberFormatException ignored) {
        }

        return defaultValue;
    }

    public static void setBooleanPreference(Context context, String preference, boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this already sees the new value.
        pref.edit().putBoolean(preference, value).apply();
    }
}
