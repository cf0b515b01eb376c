/*
 * Runs the low-battery service the way its alarm does and checks what it sends. Each run posts a
 * sticky battery broadcast, schedules through BatteryAlarmScheduler, starts BatteryAlarmService
 * with the intent held by the alarm's PendingIntent, waits for the worker thread and drains the
 * main looper. The checks then read SentMessage rows, the shadow SmsManager, the log and
 * notification 133. Local time is moved by replacing the default TimeZone, which restoreZone puts
 * back after each test.
 */
package com.galteto.app.battery;

import static com.galteto.app.battery.TestData.level;
import static com.galteto.app.battery.TestData.recipient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import com.activeandroid.query.Select;
import com.galteto.app.battery.model.SentMessage;
import com.galteto.app.battery.service.BatteryAlarmService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BatteryAlarmServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, a zone set by localTime would stay in force for later tests.
        TimeZone.setDefault(zone);
    }

    /** Runs the service as the scheduled alarm starts it, with the battery at level percent. */
    private void alarmFires(int level) throws InterruptedException {
        // With scale 100 the level is already the percentage, e.g. 15 means 15%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Scheduling here makes the test deliver exactly the intent the scheduler puts into the
        // alarm.
        new BatteryAlarmScheduler().startAlarm(app, false);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(BatteryAlarmService.class, intent).create().startCommand(0, 1);
        // Joins every live thread named BatteryAlarmService so its work has ended before the
        // checks; with no such thread the loop does nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("BatteryAlarmService")) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<SentMessage> sent() {
        return new Select().from(SentMessage.class).orderBy("sent_time DESC").execute();
    }

    private Notification notification() {
        // Null when nothing was posted under id 133, as the quiet-hours test expects.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(133);
    }

    /** Shifts the default time zone so that it is now hour:minute on the local clock. */
    private static void localTime(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int now = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // The offset is in minutes and lies in -720..719. Worked example: UTC 10:00 (now = 600),
        // wanted 23:30 (1410): 1410 - 600 + 720 = 1530, floorMod 1440 gives 90, minus 720 gives
        // -630, so UTC-10:30, and the local clock reads 23:30 of the previous day.
        int offset = Math.floorMod(hour * 60 + minute - now + 720, 1440) - 720;
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "test"));
    }

    @Test
    public void belowThresholdTextsEachActiveRecipientOnceWithSoundAndSettingsIntent() throws Exception {
        prefs.edit().putString("prefNotificationSound", "content://media/internal/audio/media/7").commit();
        // At 15% only the 20% level fires, not the 10% one; Bob is inactive, so only Ann and Cid
        // get texts and Dan gets none.
        level("20", false, recipient("Ann", "+111", true), recipient("Bob", "+222", false),
                recipient("Cid", "+333", true));
        level("10", false, recipient("Dan", "+444", true));

        alarmFires(15);

        List<SentMessage> sent = sent();
        assertEquals(2, sent.size());
        for (SentMessage message : sent) {
            // The texts carry the level's threshold (20%), while the notification shows the
            // measured 15%.
            assertEquals("Low battery 20%", message.message);
            assertTrue(message.msisdn.equals("+111") || message.msisdn.equals("+333"));
        }
        // The highest Id is Cid, so recipients are handled in stored order.
        assertEquals("Cid", new Select().from(SentMessage.class).orderBy("Id DESC")
                .<SentMessage>execute().get(0).recipient);
        assertEquals("+333", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Low battery 20%", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(ShadowLog.getLogsForTag("battery-guard").stream().anyMatch(log -> log.msg.startsWith("SMS sent")));
        Notification notification = notification();
        assertEquals("Low battery 15%", shadowOf(notification).getContentText().toString());
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), notification.sound);
        assertEquals(BatteryAlarmPreferences.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A second run at the same level sends nothing new; the level fires once until the battery
        // rises above it.
        alarmFires(15);

        assertEquals(2, sent().size());
    }

    @Test
    public void aboveThresholdAgainClearsTheFlagAndTextsTheChargingMessage() throws Exception {
        level("20", true, recipient("Ann", "+111", true));
        alarmFires(15);

        // Exactly 20% is not above the 20% threshold, so nothing is sent.
        alarmFires(20);
        assertEquals(1, sent().size());

        // Rising to 60% clears the flag and sends the level's charging text.
        alarmFires(60);
        assertEquals(2, sent().size());
        assertEquals("Charging", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals("Charging ", shadowOf(notification()).getContentText().toString());

        // Once cleared, the level fires again on the next drop.
        alarmFires(15);
        assertEquals(3, sent().size());
    }

    @Test
    public void quietHoursHoldMessagesBackAndAWindowMayEndAfterMidnight() throws Exception {
        level("20", false, recipient("Ann", "+111", true));
        // With night mode on, texts go out only while local time is inside
        // prefMinTime..prefMaxTime; 23:30 is outside 9:00..23:00, and no notification is posted
        // either.
        prefs.edit().putBoolean("prefDisableAtNight", true).putString("prefMinTime", "9:00")
                .putString("prefMaxTime", "23:00").commit();
        localTime(23, 30);

        alarmFires(15);
        assertEquals(0, sent().size());
        assertNull(notification());

        // A window whose start is after its end runs across midnight, so 22:00..6:00 contains both
        // 23:30 and 0:30.
        prefs.edit().putString("prefMinTime", "22:00").putString("prefMaxTime", "6:00").commit();
        alarmFires(15);
        assertEquals(1, sent().size());

        // This level has no charging text, so 60% only clears the flag, letting the 0:30 run fire
        // again.
        alarmFires(60);
        localTime(0, 30);
        alarmFires(15);
        assertEquals(2, sent().size());
    }

    @Test
    public void schedulerRepeatsEveryIntervalAndCancels() {
        prefs.edit().putString("prefDelayMinutes", "5").commit();
        BatteryAlarmScheduler scheduler = new BatteryAlarmScheduler();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        scheduler.startAlarm(app, false);
        // The string "5" becomes a repeat interval of 300000 ms.
        assertEquals(5 * 60 * 1000, alarms.getNextScheduledAlarm().interval);
        assertTrue(scheduler.isAlarmActive(app));

        scheduler.cancelAlarm(app);
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(scheduler.isAlarmActive(app));
    }
}
