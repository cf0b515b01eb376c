/*
 * Stand-in for the ad SDK's wrapper of video lifecycle callbacks (obfuscated as zk0).
 */
package com.google.android.gms.internal;

import com.google.android.gms.ads.i;

public final class zk0 {
    public final i.a_2 callbacks;

    public zk0(i.a_2 callbacks) {
        this.callbacks = callbacks;
    }
}
