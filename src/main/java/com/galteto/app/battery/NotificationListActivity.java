/*
 * Places a new ListNootificationsFragment in fragment_container of the activity_main layout, but
 * only on a fresh start, so a recreated activity keeps the fragment that was restored instead of
 * gaining a second one.
 */
package com.galteto.app.battery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galteto.app.battery.fragments.ListNootificationsFragment;

/**
 * Shows the sent messages in ListNootificationsFragment.
 */
public class NotificationListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ListNootificationsFragment()).commit();
        }
    }
}
