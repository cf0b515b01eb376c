/*
 * Copies the battery fields of each ACTION_BATTERY_CHANGED broadcast into the
 * "BATTERY_INFO_WIDGET" preferences store and then starts BatteryUpdateService, which reads that
 * store to redraw the widget; other actions, such as ACTION_BATTERY_LOW, change nothing.
 */
package com.galteto.app.battery.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery broadcast receiver: stores the reported battery state and triggers a widget update
 */
public class BatteryChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String action = intent.getAction();

            // A broadcast without an action throws here, and the catch below only prints the stack
            // trace.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

                WidgetPreferences widgetInfo = new WidgetPreferences("BATTERY_INFO_WIDGET", context);
                // A missing extra is stored as 0, and a missing technology string is stored as
                // null.
                widgetInfo.writeInt("status", intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
                widgetInfo.writeInt("plugged", intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
                widgetInfo.writeInt("level", intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
                widgetInfo.writeInt("scale", intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
                widgetInfo.writeInt("voltage", intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
                widgetInfo.writeInt("temperature", intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
                widgetInfo.writeString("technology", intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
                widgetInfo.writeInt("health", intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));

                // The service is started only after every write has been committed, so it reads
                // this broadcast's values.
                Intent updateService = new Intent(context, BatteryUpdateService.class);
                context.startService(updateService);
            }
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
