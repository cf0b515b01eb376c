/*
 * Stand-in for the ad SDK's argument checks (obfuscated as e0): not the ad service, only what
 * com.google.android.gms.ads.h and VideoController call.
 */
package com.google.android.gms.common.internal;

public final class e0 {
    private e0() {
    }

    /** Throws a NullPointerException with message when reference is null. */
    public static <T> T f(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
