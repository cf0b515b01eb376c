package com.galteto.app.battery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The settings screen. The check interval is read only when the alarm is scheduled, so a change of
 * it reschedules the alarm.
 */
public class BatteryAlarmPreferences extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("prefDelayMinutes".equals(key)) {
            MainActivity.alarmScheduler.cancelAlarm(this);
            MainActivity.alarmScheduler.startAlarm(this, false);
        }
    }

    /**
     * The hour of an "H:MM" time, e.g. 9 for "9:00".
     */
    public static int getHour(String time) {
        return Integer.parseInt(time.split(":")[0]);
    }

    /**
     * The minute of an "H:MM" time, e.g. 30 for "23:30".
     */
    public static int getMinute(String time) {
        return Integer.parseInt(time.split(":")[1]);
    }
}
