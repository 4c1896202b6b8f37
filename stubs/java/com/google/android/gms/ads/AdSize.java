/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry
 * here serves. An ad service is not rebuilt: this only lets the app's code run.
 */
package com.google.android.gms.ads;

/**
 * The size of a banner ad.
 */
public final class AdSize {

    /** The standard banner size. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
