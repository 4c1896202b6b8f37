/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry
 * here serves. An ad service is not rebuilt: this only lets the app's code run.
 */
package com.google.android.gms.ads;

/**
 * Hears the events of an ad; callers override what they need.
 */
public abstract class AdListener {

    /**
     * Called when a shown ad is closed.
     */
    public void onAdClosed() {
    }
}
