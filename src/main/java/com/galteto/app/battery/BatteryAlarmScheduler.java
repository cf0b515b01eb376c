/*
 * Schedules, checks and cancels a repeating wake-up alarm that starts BatteryAlarmService. Every
 * method builds the same service intent with request code 0, so the PendingIntent each one gets or
 * creates matches the others. The static pendingIntent holds the last one obtained, and
 * alarmActive records the last known state.
 */
package com.galteto.app.battery;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.galteto.app.battery.logging.Logger;
import com.galteto.app.battery.preferences2.PreferenceHelper;
import com.galteto.app.battery.service.BatteryAlarmService;

public class BatteryAlarmScheduler {

	private boolean alarmActive = false;
	public static PendingIntent pendingIntent;

    /**
     * FLAG_NO_CREATE returns null instead of creating a PendingIntent when no matching one exists,
     * so a non-null result means one from an earlier startAlarm is still alive.
     */
    public boolean isAlarmActive(Context context) {
       Intent intent = new Intent(context, BatteryAlarmService.class);
        pendingIntent = PendingIntent.getService(
            context,
            0,
            intent,
            PendingIntent.FLAG_NO_CREATE);

        alarmActive = (pendingIntent != null);
        Logger.log("battery-guard", (alarmActive ? "Alarm is already active" : "Alarm is not active"));
        return alarmActive;
    }

	public void startAlarm(Context context, boolean userTriggered) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The repeat interval in minutes, defaulting to 1 when nothing is stored.
        int delayMinutes = PreferenceHelper.getIntPreference(context, "prefDelayMinutes",
            1);
		try {
			// Only checks that the stored value parses; the parsed value is not used.
			Integer.valueOf(prefs.getString("prefDelayMinutes", "1"));
		} catch (NumberFormatException e) {
			Logger.logError(BatteryAlarmScheduler.class.getName(),
					"Could not parse delay", e);
		}
		Logger.log("battery-guard", "Delay in minutes: " + delayMinutes);
		Intent alarmIntent = new Intent(context, BatteryAlarmService.class);
		pendingIntent = PendingIntent.getService(context, 0, alarmIntent, 0);
		long nowMillis = SystemClock.elapsedRealtime();
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// The first firing is at the current elapsed time, so the service starts at once, and the
		// interval is converted to milliseconds, e.g. 5 minutes gives 5 * 60 * 1000 = 300000.
		// ELAPSED_REALTIME_WAKEUP wakes the device and ignores wall-clock changes.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, nowMillis,
				delayMinutes * 60 * 1000, pendingIntent);
		alarmActive = true;
		if (userTriggered) {
			Toast.makeText(context, R.string.monitoring_battery, Toast.LENGTH_LONG).show();
		}
	}
	    public void cancelAlarm(Context context) {
			Intent intent = new Intent(context, BatteryAlarmService.class);
			// FLAG_CANCEL_CURRENT drops any matching PendingIntent and returns a fresh one.
			// AlarmManager.cancel removes alarms whose intent matches it, so the earlier alarm is
			// cleared as well.
			pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			pendingIntent.cancel();
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			alarmActive = false;
		}

}
