/*
 * Stand-in for the ad SDK's ad size (obfuscated as c).
 */
package com.google.android.gms.ads;

public final class c {
    private final int width;
    private final int height;

    public c(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The size as "WIDTHxHEIGHT", the form the ad manager keeps. */
    public String a() {
        return width + "x" + height;
    }
}
