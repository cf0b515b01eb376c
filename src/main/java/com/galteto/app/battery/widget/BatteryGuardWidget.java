package com.galteto.app.battery.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.galteto.app.battery.MainActivity;
import com.galteto.app.battery.R;

/**
 * Widget provider; the live battery display is pushed by BatteryUpdateService, not built here.
 */
public class BatteryGuardWidget extends AppWidgetProvider {

  // Sent when widget instances are removed.
  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    super.onDeleted(context, appWidgetIds);
  }

  // Sent when the last widget instance is removed: the update service and its receiver stop.
  @Override
  public void onDisabled(Context context) {
    super.onDisabled(context);
    context.stopService(new Intent(context, BatteryUpdateService.class));
  }

  // Sent when the first widget instance is added.
  @Override
  public void onEnabled(Context context) {
    super.onEnabled(context);

    // Starting the service makes it register the battery receiver and push the first filled-in
    // layout.
    Intent intent = new Intent(context, BatteryUpdateService.class);
    context.startService(intent);
  }

  // Sent when a widget is updated.
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.battery_guard_widget);

    Intent activity = new Intent(context, MainActivity.class);
    // Request code 0 and this intent match the one BatteryUpdateService builds, so both resolve to
    // the same PendingIntent.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activity, 0);
    remoteViews.setOnClickPendingIntent(R.id.widget_view, pendingIntent);
    // Replaces every given instance with the bare layout plus the click action; bands and text
    // return on the next service push.
    appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
  }
}
