/*
 * Covers the settings screen and the sent-messages list, both reached from MainActivity's menu.
 * The first test moves the interval seek bar and reads back the alarm interval, which depends on
 * BatteryAlarmPreferences rescheduling when prefDelayMinutes changes; it also checks getHour and
 * getMinute. The second test stores rows through sentMessage and checks that the menu item appears
 * only when rows exist and that NotificationListActivity lists them newest first.
 */
package com.galteto.app.battery;

import static com.galteto.app.battery.TestData.find;
import static com.galteto.app.battery.TestData.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galteto.app.battery.model.SentMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndSentMessagesTest {

    private static void sentMessage(String message, String name, long time) {
        SentMessage sent = new SentMessage();
        sent.message = message;
        sent.recipient = name;
        // The number comes from the name's length, e.g. "Bob" gives "+13", which the display-name
        // check later expects.
        sent.msisdn = "+1" + name.length();
        sent.contactId = "c-" + name;
        sent.sentTime = new Date(time);
        sent.save();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void press(DialogPreference preference, int button) {
        ((AlertDialog) preference.getDialog()).getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedIntervalReschedulesTheAlarmAndTimesReadAsHourAndMinute() {
        MainActivity main = launchMain();
        AlarmManager alarms = main.getSystemService(AlarmManager.class);
        // Before any change the alarm repeats every minute.
        assertEquals(60 * 1000, shadowOf(alarms).getNextScheduledAlarm().interval);

        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        BatteryAlarmPreferences settings = Robolectric.buildActivity(BatteryAlarmPreferences.class, intent)
                .setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // The default window is 9:00 to 23:00.
        assertEquals("9:00", prefs.getString("prefMinTime", null));
        assertEquals("23:00", prefs.getString("prefMaxTime", null));
        assertNotNull(settings.findPreference("prefNotificationSound"));

        DialogPreference delay = (DialogPreference) settings.findPreference("prefDelayMinutes");
        delay.performClick(settings.getPreferenceScreen());
        // Moving the seek bar alone stores "10" and reschedules; only one alarm remains, so the
        // old one is gone.
        find(delay.getDialog().getWindow().getDecorView(), SeekBar.class).setProgress(10);

        assertEquals("10", prefs.getString("prefDelayMinutes", null));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(10 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().interval);
        press(delay, DialogInterface.BUTTON_POSITIVE);

        delay.performClick(settings.getPreferenceScreen());
        find(delay.getDialog().getWindow().getDecorView(), SeekBar.class).setProgress(30);
        // After Cancel, the stored value and the interval both still read 10 minutes, not 30.
        press(delay, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("10", prefs.getString("prefDelayMinutes", null));
        assertEquals(10 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().interval);

        assertEquals(9, BatteryAlarmPreferences.getHour("9:00"));
        assertEquals(0, BatteryAlarmPreferences.getMinute("9:00"));
        assertEquals(23, BatteryAlarmPreferences.getHour("23:30"));
        assertEquals(30, BatteryAlarmPreferences.getMinute("23:30"));
    }

    @Test
    public void sentMessagesItemShowsOnlyWithMessagesAndListsThemNewestFirst() {
        MainActivity empty = launchMain();
        Menu menu = new RoboMenu(empty);
        empty.onCreateOptionsMenu(menu);
        // With no sent messages the list item is absent, while help is present.
        assertNull(menu.findItem(R.id.action_list_notifications));
        assertNotNull(menu.findItem(R.id.action_help));

        sentMessage("Low battery 20%", "Ann", 1700000000000L);
        sentMessage("Charging", "Bob", 1700000060000L);
        MainActivity main = launchMain();
        // A new activity and menu are needed because whether the item appears is decided when the
        // menu is built.
        main.onCreateOptionsMenu(menu = new RoboMenu(main));
        assertNotNull(menu.findItem(R.id.action_list_notifications));
        shadowOf(main).clickMenuItem(R.id.action_list_notifications);
        Intent intent = shadowOf(main).getNextStartedActivity();
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = list.findViewById(R.id.listViewNotifications);
        assertEquals(2, rows.getChildCount());
        View newest = rows.getChildAt(0);
        assertEquals("Charging", text(newest, R.id.textViewLabel));
        // The display name is the number followed by the name in brackets.
        assertEquals("+13 (Bob)", text(newest, R.id.textViewDisplayName));
        assertEquals(new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss").format(new Date(1700000060000L)),
                text(newest, R.id.textViewTime));
        assertEquals(R.drawable.no_photo, shadowOf(((ImageView) newest.findViewById(R.id.imageView))
                .getDrawable()).getCreatedFromResId());
        assertEquals("Low battery 20%", text(rows.getChildAt(1), R.id.textViewLabel));
    }
}
