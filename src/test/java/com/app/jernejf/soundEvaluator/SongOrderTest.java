/*
 * Drives the next, previous and shuffle buttons of the main screen and reads which file the
 * MediaPlayer holds. Press clicks a button, lets the main looper run and returns the name from
 * Playing. Playing first asserts that the player is playing. The list order used throughout is
 * Evening Bells.mp3, Low Hum.wav, Morning Chime.wav. Song ends are simulated by moving the main
 * looper's clock forward.
 */
package com.app.jernejf.soundEvaluator;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;

import com.app.jernejf.soundEvaluator.common.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Previous and next song, the history, shuffle and the song after the one that ends.
 */
@RunWith(RobolectricTestRunner.class)
public class SongOrderTest {

    /**
     * The name of the file that the player plays.
     */
    private static String Playing(MainActivity tmpActivity) {
        assertTrue(tmpActivity.GetMediaPlayer().isPlaying());
        // The shadow returns a DataSource object whose private "dataSource" field holds the path
        // string, so the field is read by reflection.
        String path = ReflectionHelpers.getField(shadowOf(tmpActivity.GetMediaPlayer()).getDataSource(), "dataSource");
        return new File(path).getName();
    }

    /**
     * The click's work is posted to the main looper, so it must be idled before the player is
     * checked.
     */
    private static String Press(MainActivity tmpActivity, int tmpButtonId) {
        tmpActivity.findViewById(tmpButtonId).performClick();
        ShadowLooper.idleMainLooper();
        return Playing(tmpActivity);
    }

    @Test
    public void NextGoesInOrderAndWrapsAndPreviousWalksTheHistory() throws Exception {
        MainActivity activity = Player.Start();
        int next = R.id.buttonNextAudio;
        int previous = R.id.buttonPreviousAudio;

        // With nothing played yet, next starts at the first row.
        assertEquals("Evening Bells.mp3", Press(activity, next));
        assertEquals("Low Hum.wav", Press(activity, next));
        assertEquals("Morning Chime.wav", Press(activity, next));
        // Previous takes the history back in the order the songs were played.
        assertEquals("Low Hum.wav", Press(activity, previous));
        assertEquals("Evening Bells.mp3", Press(activity, previous));
        // The oldest song of the history plays again
        assertEquals("Evening Bells.mp3", Press(activity, previous));
        // After stepping back, next first replays the history forward (Low Hum, then Morning
        // Chime) before it leaves the history.
        assertEquals("Low Hum.wav", Press(activity, next));
        assertEquals("Morning Chime.wav", Press(activity, next));
        // Past the newest song of the history, next goes on in the list, from the start again
        assertEquals("Evening Bells.mp3", Press(activity, next));
    }

    @Test
    public void PreviousAfterTappingTwoSongsPlaysTheFirst() throws Exception {
        MainActivity activity = Player.Start();
        Player.TapRow(activity, 0);
        Player.TapRow(activity, 2);

        // Previous follows the history (row 0, then row 2) and not list order, which would give
        // row 1.
        assertEquals("Evening Bells.mp3", Press(activity, R.id.buttonPreviousAudio));
    }

    @Test
    public void TheSongAfterOneThatEndsFollowsTheTappedRowInTheShownList() throws Exception {
        MainActivity activity = Player.Start();
        Player.TapRow(activity, 2);
        // 2.6 s of clock time is enough for the song of row 2 (0:02 in the list) to end. The next
        // song wraps round to row 0.
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        assertEquals("Evening Bells.mp3", Playing(activity));

        // Filtered down to the two WAV files, the song after the last row is the first row shown
        ((EditText) activity.findViewById(R.id.editTextPlaylistSearch)).setText("<unknown>");
        // This drains the loopers the same way SongListTest.Search does, so that the filtered rows
        // are on screen before the tap.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        ShadowLooper.idleMainLooper();
        // In the filtered list [Low Hum, Morning Chime], row 1 is Morning Chime.
        Player.TapRow(activity, 1);
        assertEquals("Morning Chime.wav", Playing(activity));
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        // After the last shown row, playback wraps to Low Hum and not to Evening Bells, which
        // comes next in the full list.
        assertEquals("Low Hum.wav", Playing(activity));
    }

    @Test
    public void ShuffleTogglesIsKeptAndPicksTheNextSongAtRandom() throws Exception {
        MainActivity activity = Player.Start();
        ImageButton shuffle = (ImageButton) activity.findViewById(R.id.buttonSchuffle);
        shuffle.performClick();
        assertEquals(R.drawable.shuffle_on_button_selector, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
        // The toggle is stored in the settings under "shuffleSetting", not just in the button.
        assertTrue(Parameter.GetSettings().getBoolean("shuffleSetting", false));

        // The random pick is the third song; next after it goes on in order from there
        ReflectionHelpers.setField(activity.GetAudioManager(), "randomPlaylistData", new Random() {
            @Override
            public int nextInt(int tmpBound) {
                return 2;
            }
        });
        Player.TapRow(activity, 0);
        assertEquals("Morning Chime.wav", Press(activity, R.id.buttonNextAudio));
        shuffle.performClick();
        assertEquals(R.drawable.shuffle_button_selector, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
        assertFalse(Parameter.GetSettings().getBoolean("shuffleSetting", true));
        // With shuffle off again, next goes on in order from Morning Chime and wraps to row 0.
        assertEquals("Evening Bells.mp3", Press(activity, R.id.buttonNextAudio));

        // Kept for the next start
        shuffle.performClick();
        // Start clears Parameter's cached settings, so shuffle being on here must come from the
        // stored setting.
        activity = Player.Start();
        assertTrue(activity.IsShuffle());
        shuffle = (ImageButton) activity.findViewById(R.id.buttonSchuffle);
        assertEquals(R.drawable.shuffle_on_button_selector, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
    }
}
