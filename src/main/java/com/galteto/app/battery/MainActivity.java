/*
 * The main screen. It hosts LevelsListFragment, starts the battery alarm through the shared static
 * scheduler and opens the settings, notification-history or help actions from its menu.
 */
package com.galteto.app.battery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.activeandroid.query.Select;
import com.galteto.app.battery.fragments.LevelsListFragment;
import com.galteto.app.battery.model.SentMessage;
import com.galteto.app.battery.preferences2.PreferenceHelper;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;

public class MainActivity extends AppCompatActivity {

    public static BatteryAlarmScheduler alarmScheduler = new BatteryAlarmScheduler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the FragmentManager restores the existing fragment, so it is added only on
        // first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, new LevelsListFragment());
            transaction.commit();
        }

        startMonitoringIfNeeded();
    }

    /**
     * The stored "prefsIsRunning" flag limits this to runs where it is false. The alarm then
     * starts with its toast, and the flag is set to true.
     */
    private void startMonitoringIfNeeded() {
        final boolean isRunning = PreferenceHelper.getBooleanPreference(this,
                "prefsIsRunning", Boolean.FALSE);
        if (!isRunning) {
            alarmScheduler.startAlarm(this, true);
            PreferenceHelper.setBooleanPreference(this, "prefsIsRunning", true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The notification-history item is removed while the SentMessage table has no rows.
        if (new Select()
                .from(SentMessage.class)
                .count() == 0) {
            menu.removeItem(R.id.action_list_notifications);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                startActivity(new Intent(this, BatteryAlarmPreferences.class));
                return true;
            case R.id.action_list_notifications:
                startActivity(new Intent(this, NotificationListActivity.class));
                return true;
            case R.id.action_help:
                // Replays the add-button showcase with a listener that does nothing.
                LevelsListFragment.showcaseAddButton(this, new SimpleShowcaseEventListener() {});
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
