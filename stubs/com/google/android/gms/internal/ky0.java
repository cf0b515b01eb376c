/*
 * Stand-in for the ad SDK's marker annotation (obfuscated as ky0).
 */
package com.google.android.gms.internal;

public @interface ky0 {
}
