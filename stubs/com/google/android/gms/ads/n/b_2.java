/*
 * Stand-in for the ad SDK's app event listener type (obfuscated as n.b_2).
 */
package com.google.android.gms.ads.n;

public interface b_2 {
}
