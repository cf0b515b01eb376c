/*
 * Stand-in for the ad SDK's logger (obfuscated as bj).
 */
package com.google.android.gms.internal;

import android.util.Log;

public final class bj {
    private bj() {
    }

    public static void f(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
