/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry
 * here serves. An ad service is not rebuilt: this only lets the app's code run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner view. No ad ever loads, so it stays empty and, holding nothing, takes no room.
 */
public class AdView extends FrameLayout {

    public AdView(Context tmpContext) {
        super(tmpContext);
    }

    public AdView(Context tmpContext, AttributeSet tmpAttrs) {
        super(tmpContext, tmpAttrs);
    }

    /**
     * Sets the banner size; with no ad to show, the view keeps its own size.
     */
    public void setAdSize(AdSize tmpAdSize) {
    }

    /**
     * Sets the ad unit; there is no ad service to ask for it.
     */
    public void setAdUnitId(String tmpAdUnitId) {
    }

    /**
     * Asks for an ad; there is no ad service, so nothing loads.
     */
    public void loadAd(AdRequest tmpAdRequest) {
    }
}
