/*
 * Stand-in for the ad SDK's wrapper of video lifecycle callbacks (obfuscated as zk0).
 */
package com.google.android.gms.internal;

import com.google.android.gms.ads.VideoController;

public final class zk0 {
    public final VideoController.VideoLifecycleCallbacks callbacks;

    public zk0(VideoController.VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
