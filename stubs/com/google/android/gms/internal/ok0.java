/*
 * Stand-in for the ad SDK's ad manager (obfuscated as ok0): no ad service, it only keeps each
 * setting com.google.android.gms.ads.h hands it.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.n.b_2;

public final class ok0 {
    public String adSize;
    public AdListener adListener;
    public xh0 clickListener;
    public String adUnitId;
    public boolean manualImpressionsEnabled;
    public b_2 appEventListener;
    public boolean immersiveModeEnabled;

    public ok0(Context context) {
    }

    public void h(String adSize) {
        this.adSize = adSize;
    }

    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public void g(xh0 clickListener) {
        this.clickListener = clickListener;
    }

    public void b(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void c(boolean manualImpressionsEnabled) {
        this.manualImpressionsEnabled = manualImpressionsEnabled;
    }

    public void d(b_2 appEventListener) {
        this.appEventListener = appEventListener;
    }

    /** No ad service stands behind this stand-in: there is nothing to show. */
    public void e() {
    }

    public void i(boolean immersiveModeEnabled) {
        this.immersiveModeEnabled = immersiveModeEnabled;
    }
}
