/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry
 * here serves. An ad service is not rebuilt: this only lets the app's code run.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. No ad ever loads: isLoaded() answers false and show() shows nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context tmpContext) {
    }

    /**
     * Sets the ad unit; there is no ad service to ask for it.
     */
    public void setAdUnitId(String tmpAdUnitId) {
    }

    /**
     * Sets the listener; as no ad is ever shown, it is never called.
     */
    public void setAdListener(AdListener tmpAdListener) {
    }

    /**
     * Asks for an ad; there is no ad service, so nothing loads.
     */
    public void loadAd(AdRequest tmpAdRequest) {
    }

    /**
     * Whether an ad is ready to show; never.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the loaded ad; as none loads, nothing is shown.
     */
    public void show() {
    }
}
