/*
 * Checks the battery level once per start against each stored notification level, sending SMS
 * alerts and a notification when a threshold is crossed. onCreate loads preferences and the
 * notification sound, then registers a receiver for the sticky battery-changed broadcast, which
 * delivers the current state at once. The receiver walks the levels, keeping a per-level sent flag
 * in shared preferences so a low alert goes out once until the level climbs back above the
 * threshold, then unregisters itself and stops the service. Every notification reuses one id, so
 * the latest replaces the previous.
 */
package com.galteto.app.battery.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import com.activeandroid.query.Select;
import com.galteto.app.battery.BatteryAlarmPreferences;
import com.galteto.app.battery.MainActivity;
import com.galteto.app.battery.R;
import com.galteto.app.battery.model.NotificationLevel;
import com.galteto.app.battery.model.Recipient;
import com.galteto.app.battery.model.SentMessage;
import com.galteto.app.battery.logging.Logger;

import java.util.Calendar;
import java.util.List;

public class BatteryAlarmService extends Service {

    private SharedPreferences preferences;

    NotificationManager notificationManager;

    /**
     * Lets only the first broadcast after registration run the threshold checks; registerRunnable
     * clears it before each registration.
     */
    boolean receivedBatteryStatus = false;

    /**
     * Shared by showNotification and the cancel in the receiver, so at most one notification from
     * this service is visible.
     */
    private int notificationId = 133;

    private Uri notificationSoundUri;

    /**
     * Runnable that registers the battery receiver.
     */
    Runnable registerRunnable = new Runnable() {
        @Override
        public void run() {
            receivedBatteryStatus = false;
            // ACTION_BATTERY_CHANGED is sticky, so this registration delivers the latest battery
            // intent immediately and starts the one-shot check.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    };

    /**
     * Battery broadcast receiver
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            Logger.log("battery-guard",
                    "Receive intent: " + intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) +
                            " mReceivedBatteryStatus " + receivedBatteryStatus);

            // receivedBatteryStatus tells whether we have already had a run here
            try {

                // A later delivery while still registered skips the checks and instead clears the
                // notification and the prefMessageSent flag.
                if (!receivedBatteryStatus) {

                    receivedBatteryStatus = true;
                    // A missing level extra reads as 0, which is below any positive threshold.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                    if (isWithinAllowedHours()) {

                        List<NotificationLevel> levels = new Select().
                                from(NotificationLevel.class).execute();

                        for (int i = 0; i < levels.size(); i++) {
                            NotificationLevel nl = levels.get(i);

                            // Hysteresis per level: with threshold 20, a level of 15 sends the low
                            // alert and sets the flag; 16 to 20 then do nothing; 21 clears the
                            // flag and may send the charging message.
                            if (!isMessageSent(nl.getId())) {

                                // Low level message not yet sent
                                String message;

                                // Check level...
                                if (level >= Integer.valueOf(nl.threshold)) {
                                    continue;
                                }


                                // The sent flag is set only inside this loop, so a level with no
                                // active recipients never becomes sent and shows the low
                                // notification again on each run below its threshold. The SMS
                                // quotes the threshold, the notification below the current level.
                                for (Recipient recipient : nl.getRecipients()) {
                                    if (recipient.isActive) {
                                        setMessageSent(nl.getId(), true);
                                        message = nl.messageLow + " " +
                                                nl.threshold +
                                                "%";
                                        sendSms(recipient.msisdn, message, recipient.name,
                                                recipient.contactId);
                                    }
                                }

                                message = nl.messageLow + " " +
                                        Integer.toString(level) + "%";
                                showNotification(message);

                            } else {

                                // Low level message was already sent

                                // Check level...
                                if (level <= Integer.valueOf(nl.threshold)) {
                                    // A level equal to the threshold still counts as low, so the
                                    // flag stays set until the level is strictly above it.
                                    continue;
                                }

                                // Reset sent flag
                                setMessageSent(nl.getId(), false);

                                // Charging messages go only to active recipients and only when the
                                // level has isCharging set; each send also refreshes the
                                // notification.
                                for (Recipient recipient : nl.getRecipients()) {
                                    if (recipient.isActive && nl.isCharging) {
                                        sendSms(recipient.msisdn, nl.messageCharging,
                                                recipient.name, recipient.contactId);
                                        showNotification(nl.messageCharging);
                                    }

                                }
                                // Shows the charging message once more after the loop, whether or
                                // not any recipient was active.
                                if (nl.isCharging) {
                                    showNotification(nl.messageCharging + " ");
                                }


                            }
                        }
                    } else {
                        Logger.log("battery-guard", "No messsage sent: disabled hours");
                    }
                } else {
                    notificationManager.cancel(notificationId);
                    preferences.edit().putBoolean("prefMessageSent", false)
                            .apply();
                }
            } finally {
                // Runs even when a threshold string fails to parse or a send throws, so the
                // receiver is always unregistered and the service asked to stop after one
                // delivery.
                unregisterReceiver(batteryReceiver);
                BatteryAlarmService.this.stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * This is the object that receives interactions from clients.
     */
    private final IBinder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();

        // Create notification manager to show messages
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Get notification sound from preferences
        if (preferences.contains("prefNotificationSound")) {
            String notificationSound =
                    preferences.getString("prefNotificationSound", "");

            // An empty stored sound leaves notificationSoundUri null, so notifications get no
            // custom sound.
            if (notificationSound.length() > 0) {
                notificationSoundUri = Uri.parse(notificationSound);
            }
        }

        // Registration starts from a new thread; with no handler given, onReceive is still
        // delivered on the main thread.
        Thread thr = new Thread(null, registerRunnable, "BatteryAlarmService");
        thr.start();
    }


    /**
     * Determine if the current time is within the allowed hours to send notifications
     */

    private boolean isWithinAllowedHours() {

        // Check to see if we should disable notifications at particular time
        if (!preferences.getBoolean("prefDisableAtNight", false)) {
            // With night mode off, every time counts as allowed.
            return true;
        }

        // The defaults give a 9:00 to 23:00 window.
        String s_minTime = preferences.getString("prefMinTime", "9:00");
        String s_maxTime = preferences.getString("prefMaxTime", "23:00");

        int hours_minTime = BatteryAlarmPreferences.getHour(s_minTime);
        int minutes_minTime = BatteryAlarmPreferences.getMinute(s_minTime);

        int hours_maxTime = BatteryAlarmPreferences.getHour(s_maxTime);
        int minutes_maxTime = BatteryAlarmPreferences.getMinute(s_maxTime);

        Calendar cal_currentTime = Calendar.getInstance();
        Calendar cal_min = Calendar.getInstance();
        Calendar cal_max = Calendar.getInstance();

        // compare min time
        cal_min.set(Calendar.HOUR_OF_DAY, hours_minTime);
        cal_min.set(Calendar.MINUTE, minutes_minTime);

        // in a window that crosses midnight, such as 22:00 to 6:00, the hours after midnight
        // belong to the window that opened yesterday
        if (hours_maxTime * 60 + minutes_maxTime < hours_minTime * 60 + minutes_minTime
                && cal_currentTime.get(Calendar.HOUR_OF_DAY) * 60 + cal_currentTime.get(Calendar.MINUTE)
                <= hours_maxTime * 60 + minutes_maxTime) {
            // Window 22:00 to 6:00 at 3:00: 180 minutes is within 360, so the start moves to
            // yesterday 22:00, the end stays today 6:00, and 3:00 is allowed. At 12:00 the start
            // stays today 22:00 and the check returns false.
            cal_min.add(Calendar.DATE, -1);
        }

        if (cal_currentTime.before(cal_min)) {
            return false;
        }

        // compare max time
        cal_max.set(Calendar.HOUR_OF_DAY, hours_maxTime);
        cal_max.set(Calendar.MINUTE, minutes_maxTime);

        // if max < min then assume max time is tomorrow
        if (cal_max.before(cal_min)) {
            // At 23:00 in the same window the start is today 22:00 and today 6:00 lies before it,
            // so the end moves to tomorrow 6:00 and 23:00 is allowed.
            cal_max.add(Calendar.DATE, 1);
        }

        return !cal_currentTime.after(cal_max);
    }

    /**
     * Send the SMS to the given number and keep it in the log of sent messages
     */

    private void sendSms(String number, String message, String person, String contactId) {
        // No sent or delivery intents are passed, so the SentMessage record is saved once the send
        // call returns, without confirmation that the message went out.
        SmsManager.getDefault().sendTextMessage(number, null, message, null, null);
        SentMessage sentMessage = new SentMessage();
        sentMessage.message = message;
        sentMessage.recipient = person;
        sentMessage.msisdn = number;
        sentMessage.contactId = contactId;
        sentMessage.save();
        Logger.log("battery-guard", "SMS sent with message: " + message + " sent to: " + number);
    }

    /**
     * Check to see if message has been sent
     *
     * @param notificationLevelId
     */

    private boolean isMessageSent(long notificationLevelId) {
        // The key is the level's database id as a string, in the same default preferences as the
        // app's settings; an absent key means not sent.
        return preferences.getBoolean(String.valueOf(notificationLevelId), false);
    }

    /**
     * Store status of message sending
     *
     * @param notificationLevelId
     * @param status
     */

    private void setMessageSent(long notificationLevelId, boolean status) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(String.valueOf(notificationLevelId), status);
        // commit writes synchronously, so the flag is stored before the level loop moves on.
        e.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Show a notification while this service is running.
     */
    private void showNotification(CharSequence message) {

        Logger.log("battery-guard", "show notification " + message);
        NotificationManager mNM;
        Notification.Builder builder;
        Intent nfIntent;
        mNM= (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // From API level O a channel is required; creating the "default" channel again on later
        // calls keeps the existing one.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
             NotificationChannel channel=
                    new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Channel description");
            mNM.createNotificationChannel(channel);
            builder = new Notification.Builder(this, "default");
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message);

            nfIntent = new Intent(this, BatteryAlarmPreferences.class);
        }
        else {
            builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message);
            nfIntent = new Intent(this, BatteryAlarmPreferences.class);
        }
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder .addParentStack(MainActivity.class);
        taskStackBuilder .addNextIntent(nfIntent);
        // A tap opens BatteryAlarmPreferences with MainActivity's parent stack behind it;
        // FLAG_UPDATE_CURRENT updates the pending intent for request code 0 on each call.
        PendingIntent pi = taskStackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pi);
        builder.setSound(notificationSoundUri);
        Notification notification = builder.build();
        // Posts through the manager set in onCreate with the fixed id, replacing any earlier
        // notification from this service.
        notificationManager.notify(notificationId , notification);
    }

}
