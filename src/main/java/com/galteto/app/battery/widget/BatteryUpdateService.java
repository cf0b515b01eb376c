/*
 * Keeps a BatteryChangeReceiver registered while the service lives and redraws the widget on each
 * start. Data moves from battery broadcast to receiver, to the "BATTERY_INFO_WIDGET" store, to
 * onStart here, and on to every BatteryGuardWidget instance. Each onStart registers the receiver
 * at most once, builds fresh RemoteViews from the stored level and status plus the text colour in
 * "BATTERY_SETTINGS", and pushes them out. onDestroy unregisters the receiver, so stopping the
 * service ends the cycle.
 */
package com.galteto.app.battery.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.galteto.app.battery.MainActivity;
import com.galteto.app.battery.R;

/**
 * Battery service: to receive any battery changes from the system and update the widget
 */
public class BatteryUpdateService extends Service {

    /**
     * Stays null until the first onStart and then serves as the registered flag.
     */
    private BatteryChangeReceiver receiver = null;

    private int batteryLevel = 0;
    private int batteryStatus = 0;
    private RemoteViews widgetViews;

    //check which battery percentage band the battery level falls in
    private boolean isLevelInBand(int bandLevel) {
        // Each band covers (bandLevel-10, bandLevel]; for example, level 45 matches only band 50,
        // because 45 <= 50 and 45 > 40. Levels 1 to 100 fall in exactly one band, while 0 or
        // anything above 100 matches none.
        return batteryLevel <= bandLevel && batteryLevel > (bandLevel - 10);
    }

    private RemoteViews buildRemoteViews() {

        WidgetPreferences widgetSettings = new WidgetPreferences("BATTERY_SETTINGS", BatteryUpdateService.this);
        WidgetPreferences widgetInfo = new WidgetPreferences("BATTERY_INFO_WIDGET", BatteryUpdateService.this);

        // Before any broadcast has been stored, level reads 0, so no layer shows and the label
        // reads "0%". The raw level is shown as a percentage and the stored scale is not read.
        batteryLevel = widgetInfo.readInt("level", 0);
        batteryStatus = widgetInfo.readInt("status", 0);
        String textcolour = widgetSettings.readString("colour_settings", "#FFFFFF");
        boolean batteryCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING;

        // A new RemoteViews is built on every call, so every view property below is set explicitly
        // rather than relying on an earlier state.
        widgetViews = new RemoteViews(getPackageName(), R.layout.battery_guard_widget);

        //first, reset batteryview
        widgetViews.setImageViewResource(R.id.battery_view, R.drawable.battery);

        //show the correct layer
        widgetViews.setViewVisibility(R.id.percent100, isLevelInBand(100) ? View.VISIBLE : View.INVISIBLE);
        widgetViews.setViewVisibility(R.id.percent90, isLevelInBand(90) ? View.VISIBLE : View.INVISIBLE);
        widgetViews.setViewVisibility(R.id.percent80, isLevelInBand(80) ? View.VISIBLE : View.INVISIBLE);
        widgetViews.setViewVisibility(R.id.percent70, isLevelInBand(70) ? View.VISIBLE : View.INVISIBLE);
        widgetViews.setViewVisibility(R.id.percent60, isLevelInBand(60) ? View.VISIBLE : View.INVISIBLE);
        widgetViews.setViewVisibility(R.id.percent50, isLevelInBand(50) ? View.VISIBLE : View.INVISIBLE);
        widgetViews.setViewVisibility(R.id.percent40, isLevelInBand(40) ? View.VISIBLE : View.INVISIBLE);
        widgetViews.setViewVisibility(R.id.percent30, isLevelInBand(30) ? View.VISIBLE : View.INVISIBLE);
        widgetViews.setViewVisibility(R.id.percent20, isLevelInBand(20) ? View.VISIBLE : View.INVISIBLE);
        widgetViews.setViewVisibility(R.id.percent10, isLevelInBand(10) ? View.VISIBLE : View.INVISIBLE);

        //set percentage text label
        widgetViews.setViewVisibility(R.id.batterytext, View.VISIBLE);
        // The stored colour must be a string that Color.parseColor accepts, such as "#FFFFFF";
        // otherwise it throws.
        widgetViews.setTextColor(R.id.batterytext, Color.parseColor(textcolour));
        widgetViews.setTextViewText(R.id.batterytext, (String.valueOf(batteryLevel) + "%"));

        //is the battery charging?
        widgetViews.setViewVisibility(R.id.charge_view, batteryCharging ? View.VISIBLE : View.INVISIBLE);

        //create pending activity to launch the app on widget click
        PendingIntent pendingIntent;
        Intent activity = new Intent(this, MainActivity.class);
        // The same target, request code and flags as the widget provider's onUpdate, so both set
        // the same click action.
        pendingIntent = PendingIntent.getActivity(this, 0, activity, 0);
        widgetViews.setOnClickPendingIntent(R.id.widget_view, pendingIntent);

        return widgetViews;
    }

    private void registerBatteryReceiver() {
        receiver = new BatteryChangeReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);

        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once; the
        // receiver then starts this service again, and that onStart skips registration.
        registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops battery broadcasts from restarting the service after it is destroyed.
        unregisterReceiver(receiver);
    }

    /**
     * Called for each startService, from both the widget provider's onEnabled and the receiver.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // register receiver that handles battery change broadcasts
        if (receiver == null)
            registerBatteryReceiver();

        AppWidgetManager manager = AppWidgetManager.getInstance(this);

        RemoteViews updatedViews = buildRemoteViews();

        // push widget update
        ComponentName thisWidget = new ComponentName(BatteryUpdateService.this,
                BatteryGuardWidget.class);

        // Every instance of the provider gets the same views.
        manager.updateAppWidget(thisWidget, updatedViews);
    }
}
