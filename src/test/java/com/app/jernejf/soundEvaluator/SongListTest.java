/*
 * Checks the main screen's song list as Player.Start sets it up, with one row per file of
 * samples/music, and the search field above it. Column asks the ListView's shadow to build its
 * rows and then reads one TextView from each row, in screen order. Search types into the field,
 * runs the queued work of every background looper and then the main looper's, and returns the
 * titles left on screen. The list is title-sorted, so the full list is always "Evening Bells",
 * "Low Hum", "Morning Chime".
 */
package com.app.jernejf.soundEvaluator;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The song list of the media store and its search field.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {

    /**
     * The texts of one column of the rows on screen.
     */
    private static List<String> Column(MainActivity tmpActivity, int tmpId) {
        ListView playlist = (ListView) tmpActivity.findViewById(R.id.playlist);
        // Without this the ListView has no laid-out children under Robolectric, and getChildCount
        // would be 0.
        shadowOf(playlist).populateItems();
        List<String> texts = new ArrayList<String>();
        // Only rows that exist as children are read, so the result is the shown rows, not the
        // whole adapter.
        for (int i = 0; i < playlist.getChildCount(); i++) {
            texts.add(((TextView) playlist.getChildAt(i).findViewById(tmpId)).getText().toString());
        }
        return texts;
    }

    /**
     * Types into the search field and waits for the filter's worker and its answer on the main thread.
     */
    private static List<String> Search(MainActivity tmpActivity, String tmpText) {
        ((EditText) tmpActivity.findViewById(R.id.editTextPlaylistSearch)).setText(tmpText);
        // Background loopers go first so that their results are already posted when the main
        // looper runs them. The main looper is skipped here because it is idled once, after they
        // are done.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        ShadowLooper.idleMainLooper();
        return Column(tmpActivity, R.id.songTitle);
    }

    @Test
    public void TheListShowsEverySongWithTitleArtistAndDuration() throws Exception {
        MainActivity activity = Player.Start();

        // The rows are in title order, whatever the order of the files.
        assertEquals(Arrays.asList("Evening Bells", "Low Hum", "Morning Chime"), Column(activity, R.id.songTitle));
        // The two untagged WAV files show "<unknown>" as their artist.
        assertEquals(Arrays.asList("Sox Ensemble", "<unknown>", "<unknown>"), Column(activity, R.id.songArtist));
        assertEquals(Arrays.asList("0:03", "0:02", "0:02"), Column(activity, R.id.songDuration));
    }

    @Test
    public void SearchFiltersByArtistIgnoringCase() throws Exception {
        MainActivity activity = Player.Start();

        // The mixed-case query matches "Sox Ensemble", so only that artist's song stays.
        assertEquals(Arrays.asList("Evening Bells"), Search(activity, "sOX ens"));
    }

    @Test
    public void SearchMatchesTitleAndAlbumAndShowsAllForNoMatchOrNoText() throws Exception {
        MainActivity activity = Player.Start();
        List<String> all = Arrays.asList("Evening Bells", "Low Hum", "Morning Chime");

        assertEquals(Arrays.asList("Morning Chime"), Search(activity, "CHIME"));
        // This text is in no title or artist shown above, so the match comes from the album.
        assertEquals(Arrays.asList("Evening Bells"), Search(activity, "tone studies"));
        // A query with no match shows every row, not an empty list.
        assertEquals(all, Search(activity, "zzz"));
        // The query matches the "<unknown>" text shown for the untagged songs, regardless of case.
        assertEquals(Arrays.asList("Low Hum", "Morning Chime"), Search(activity, "<UNKNOWN>"));
        assertEquals(all, Search(activity, ""));
        // This leaves the filter on "hum", so row 0 of the filtered list is Low Hum, which is row
        // 1 of the full list.
        assertEquals(Arrays.asList("Low Hum"), Search(activity, "hum"));

        // A row of the filtered list plays its own song
        Player.TapRow(activity, 0);
        // This passes only if the tap's position is read in the filtered list and not in the full
        // one.
        assertEquals("Low Hum", activity.GetAudioManager().GetCurrentPlayingSongData().getTitle());
    }
}
