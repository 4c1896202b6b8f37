/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * registry here serves. The YouTube app is a host program and is not rebuilt: this only
 * builds the intent that hands a video to it.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens videos in the YouTube app.
 */
public final class YouTubeStandalonePlayer {

    /** The package of the YouTube app. */
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private YouTubeStandalonePlayer() {
    }

    /**
     * Returns an intent for the YouTube app that plays the video with the given options.
     *
     * @param tmpActivity the activity that starts the intent; the intent needs nothing from it
     * @param tmpDeveloperKey the API key of the caller
     * @param tmpVideoId the video to play
     * @param tmpStartMillis where to start, in milliseconds
     * @param tmpAutoplay whether playing starts at once
     * @param tmpLightbox whether the player shows over the caller instead of full screen
     */
    public static Intent createVideoIntent(Activity tmpActivity, String tmpDeveloperKey, String tmpVideoId,
            int tmpStartMillis, boolean tmpAutoplay, boolean tmpLightbox) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + tmpVideoId));
        intent.setPackage(YOUTUBE_PACKAGE);
        intent.putExtra("developer_key", tmpDeveloperKey);
        intent.putExtra("video_id", tmpVideoId);
        intent.putExtra("start_time_millis", tmpStartMillis);
        intent.putExtra("autoplay", tmpAutoplay);
        intent.putExtra("lightbox_mode", tmpLightbox);
        return intent;
    }
}
