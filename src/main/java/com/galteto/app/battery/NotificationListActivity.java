package com.galteto.app.battery;

import android.os.Bundle;

import com.galteto.app.battery.fragments.ListNootificationsFragment;

/**
 * Shows the sent messages in ListNootificationsFragment.
 */
public class NotificationListActivity extends android.support.v7.app.b_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            j().a().b(R.id.fragment_container, new ListNootificationsFragment()).d();
        }
    }
}
