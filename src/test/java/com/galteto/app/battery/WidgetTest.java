/*
 * Drives the home-screen widget from creation through battery changes to a click. A widget is
 * created, the provider gets ACTION_APPWIDGET_ENABLED, and the test expects a start of
 * BatteryUpdateService, which it then runs itself from the recorded intent. The widget's ten band
 * views, percentage text and charging view are then checked. A sticky 55% charging broadcast is in
 * place before the service first runs, and a later 100% discharging broadcast is expected to
 * request the service again. WidgetHost is registered through @Config so that updates addressed to
 * the provider reach the created widget.
 */
package com.galteto.app.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.galteto.app.battery.widget.BatteryGuardWidget;
import com.galteto.app.battery.widget.BatteryUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {

    /** The host's part Robolectric lacks: an update for a provider reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Forwards to the int[] overload with every id created for the provider, so an update sent
         * to the provider class reaches each widget's view.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The scale is fixed at 100, so level is the percentage itself, as in battery(55, ...) for
     * 55%.
     */
    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /**
     * Returns the one visible band among percent10 to percent100, 0 when none is visible and -1
     * when more than one is. For example, with percent60 and percent70 visible, shown becomes 60
     * and then -1, and it stays -1.
     */
    private static int visibleBand(View widget) {
        int shown = 0;
        for (int band = 10; band <= 100; band += 10) {
            int id = widget.getResources().getIdentifier("percent" + band, "id", widget.getContext().getPackageName());
            if (widget.findViewById(id).getVisibility() == View.VISIBLE) {
                shown = shown == 0 ? band : -1;
            }
        }
        return shown;
    }

    @Test
    public void enabledWidgetShowsEachBatteryChangeAndOpensTheApp() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(BatteryGuardWidget.class, R.layout.battery_guard_widget);
        app.sendStickyBroadcast(battery(55, BatteryManager.BATTERY_STATUS_CHARGING));

        // The enable intent is handed straight to the provider instance rather than broadcast.
        widgets.getAppWidgetProviderFor(widgetId).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // Robolectric records service starts without running them, so the intent is taken from
        // that record and the service is built from it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BatteryUpdateService.class.getName(), start.getComponent().getClassName());
        // The arguments are flags 0 and start id 1; the later command uses start id 2 on the same
        // service instance.
        ServiceController<BatteryUpdateService> service =
                Robolectric.buildService(BatteryUpdateService.class, start).create().startCommand(0, 1);

        View widget = widgets.getViewFor(widgetId);
        // The expectations tie 55% to the 60 band here and 100% to the 100 band below.
        assertEquals(60, visibleBand(widget));
        assertEquals("55%", ((TextView) widget.findViewById(R.id.batterytext)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.charge_view).getVisibility());

        // A plain broadcast this time; idling the looper lets registered receivers handle it
        // before the next started service is checked.
        app.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BatteryUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.startCommand(0, 2);

        // Fetched again so the checks read the view the latest update left for this widget.
        widget = widgets.getViewFor(widgetId);
        assertEquals(100, visibleBand(widget));
        assertEquals("100%", ((TextView) widget.findViewById(R.id.batterytext)).getText().toString());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.charge_view).getVisibility());

        // The click fires whatever pending intent the widget set on widget_view; the test expects
        // it to start MainActivity.
        widget.findViewById(R.id.widget_view).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
