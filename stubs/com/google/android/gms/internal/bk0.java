/*
 * Stand-in for the ad SDK's video controller (obfuscated as bk0): only the call that
 * com.google.android.gms.ads.VideoController makes.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

public interface bk0 {
    /** Sets the video lifecycle callbacks; a remote controller may throw. */
    void d7(zk0 callbacks) throws RemoteException;
}
