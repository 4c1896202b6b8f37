/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * registry here serves. The YouTube app is a host program and is not rebuilt: this only
 * tells the user when it is missing.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Why the YouTube player could not start.
 */
public enum YouTubeInitializationResult {

    /** The YouTube app is not installed. */
    SERVICE_MISSING;

    /**
     * Returns a dialog that tells the user the YouTube app is missing.
     *
     * @param tmpActivity the activity the dialog shows over
     * @param tmpRequestCode the caller's request code; the dialog starts nothing, so it is unused
     */
    public Dialog getErrorDialog(Activity tmpActivity, int tmpRequestCode) {
        return new AlertDialog.Builder(tmpActivity)
                .setTitle("YouTube")
                .setMessage("The YouTube app is missing. Install it to watch this video.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
