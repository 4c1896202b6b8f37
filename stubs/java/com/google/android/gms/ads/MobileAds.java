/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry
 * here serves. An ad service is not rebuilt: this only lets the app's code run.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Entry point of the ad service.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Starts the ad service for the app id; there is none to start.
     */
    public static void initialize(Context tmpContext, String tmpAppId) {
    }
}
