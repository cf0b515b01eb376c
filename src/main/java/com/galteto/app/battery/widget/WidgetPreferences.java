/*
 * Wraps one app-private SharedPreferences store, chosen by name in the constructor, with int and
 * string read and write helpers. Two instances given the same name share data, which is how the
 * receiver and the service exchange battery values.
 */
package com.galteto.app.battery.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Widget settings storage class: handles storage and retrieval of shared preferences
 */
public class WidgetPreferences {

    private SharedPreferences prefs;

    /**
     * class constructor
     *
     */
    public WidgetPreferences (String store, Context context) {
        prefs = context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    public int readInt (String key, int defaultValue) {
        // When prefs is null, reads return defaultValue and writes do nothing.
        if (prefs != null)
            return prefs.getInt(key, defaultValue);
        else
            return defaultValue;
    }

    public String readString (String key, String defaultValue) {
        if (prefs != null)
            return prefs.getString(key, defaultValue);
        else
            return defaultValue;
    }

    public void writeInt (String key, int value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            // commit writes synchronously before returning, so a reader started right afterwards
            // sees the value; each write is a separate commit.
            editor.commit();
        }
    }

    public void writeString (String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }
}
