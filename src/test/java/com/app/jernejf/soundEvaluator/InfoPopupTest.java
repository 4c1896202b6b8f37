/*
 * Drives MainActivity's info button under Robolectric and reads the latest popup window recorded
 * by the shadow application. It checks that no popup appears before a song is chosen, and that the
 * panel then shows the tapped song's title, artist, album, duration text, an empty playlist title
 * and the note icon. It also checks that the activity icon follows play and pause, and that a song
 * with a cover path shows a decoded bitmap.
 */
package com.app.jernejf.soundEvaluator;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The info popup of the song playing.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPopupTest {

    /**
     * Clicks info, asserts that the latest recorded popup is showing, and hands back its content
     * view for the checks.
     */
    private static View ShowInfo(MainActivity tmpActivity) {
        tmpActivity.findViewById(R.id.buttonInfo).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static String Text(View tmpPanel, int tmpId) {
        return ((TextView) tmpPanel.findViewById(tmpId)).getText().toString();
    }

    /**
     * Returns the resource id that the shadow recorded for the image's drawable, so icons compare
     * as R.drawable ids.
     */
    private static int ImageOf(View tmpPanel, int tmpId) {
        return shadowOf(((ImageView) tmpPanel.findViewById(tmpId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void InfoShowsTheSongPlayingAndWhetherItIsPaused() throws Exception {
        MainActivity activity = Player.Start();
        activity.findViewById(R.id.buttonInfo).performClick();
        assertNull("no song, no popup", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        Player.TapRow(activity, 0);
        View panel = ShowInfo(activity);
        assertEquals("Evening Bells", Text(panel, R.id.songTitle));
        assertEquals("Sox Ensemble", Text(panel, R.id.songArtist));
        assertEquals("Tone Studies", Text(panel, R.id.songAlbum));
        assertEquals("0:03", Text(panel, R.id.songDuration));
        assertEquals("", Text(panel, R.id.playlistTitle));
        assertEquals(R.drawable.music_note, ImageOf(panel, R.id.playlistAudioIcon));
        assertEquals(R.drawable.playing, ImageOf(panel, R.id.activityIcon));

        activity.findViewById(R.id.buttonPlayPause).performClick();
        assertEquals(R.drawable.paused, ImageOf(ShowInfo(activity), R.id.activityIcon));

        // A song with a cover image shows it
        activity.GetSongsList().get(1).setIconPath(new File("src/main/res/drawable/playing.png").getAbsolutePath());
        Player.TapRow(activity, 1);
        // The cover is a file path rather than a resource, so the check is on the drawable's
        // class, not a resource id.
        assertTrue(((ImageView) ShowInfo(activity).findViewById(R.id.playlistAudioIcon)).getDrawable() instanceof BitmapDrawable);
    }
}
