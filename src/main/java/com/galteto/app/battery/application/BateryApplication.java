/*
 * Initializes ActiveAndroid in Application.onCreate, which runs before any activity, so model
 * queries can run anywhere afterwards.
 */
package com.galteto.app.battery.application;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

public class BateryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize ActiveAndroid
        ActiveAndroid.initialize(this);
    }
}
