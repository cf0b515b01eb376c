/*
 * Stand-in for the ad SDK's ad click listener type (obfuscated as xh0).
 */
package com.google.android.gms.internal;

public interface xh0 {
}
