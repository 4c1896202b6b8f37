/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry
 * here serves. An ad service is not rebuilt: this only lets the app's code run.
 */
package com.google.android.gms.ads;

/**
 * A request for an ad; it carries nothing, as no ad service answers it.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an ad request.
     */
    public static final class Builder {

        /**
         * Returns the request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
