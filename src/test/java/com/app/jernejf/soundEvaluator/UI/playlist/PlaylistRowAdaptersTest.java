/*
 * Builds three SongData entries with a small PNG cover in a temporary folder. It checks how
 * PlaylistRowAdapter and PlaylistLocationRowAdapter render them as rows and how the location
 * adapter filters them. Row reads chosen TextViews into one pipe-separated string, and ShowsCover
 * tells a decoded cover bitmap from the music_note placeholder. Filter starts the adapter's
 * asynchronous filter, runs the main looper until the completion callback fires, and lists the
 * titles left.
 */
package com.app.jernejf.soundEvaluator.UI.playlist;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;
import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.common.data.SongData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The song rows of PlaylistRowAdapter and PlaylistLocationRowAdapter, and the location
 * adapter's filter.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistRowAdaptersTest {

    /**
     * Holds cover.png; TemporaryFolder.newFile throws if the file already exists, so Songs can run
     * only once per test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Fills a SongData; the duration is in milliseconds, as the expected 65000 shown as 1:05 makes
     * clear.
     */
    private static SongData Song(String tmpTitle, String tmpArtist, String tmpAlbum, long tmpDuration, String tmpIconPath) {
        SongData songData = new SongData();
        songData.setTitle(tmpTitle);
        songData.setArtist(tmpArtist);
        songData.setAlbum(tmpAlbum);
        songData.setDuration(tmpDuration);
        songData.setIconPath(tmpIconPath);
        return songData;
    }

    /**
     * Writes an 8 by 8 PNG and returns three songs: two point at it, and Low Hum has no icon path.
     */
    private ArrayList<SongData> Songs() throws Exception {
        File cover = storage.newFile("cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<SongData> songs = new ArrayList<>();
        songs.add(Song("Evening Bells", "Sox Ensemble", "Tone Studies", 65000, cover.getPath()));
        songs.add(Song("Low Hum", "<unknown>", "Drones", 2000, null));
        songs.add(Song("Morning Chime", "<unknown>", "<unknown>", 3725000, cover.getPath()));
        return songs;
    }

    /**
     * Appends a pipe after each view's text, so an empty TextView shows up as "||" in the joined
     * string.
     */
    private static String Row(View tmpRow, int... tmpIds) {
        StringBuilder row = new StringBuilder();
        for (int id : tmpIds) {
            row.append(((TextView) tmpRow.findViewById(id)).getText()).append("|");
        }
        return row.toString();
    }

    /**
     * True for a bitmap that did not come from music_note; otherwise the icon must be exactly that
     * placeholder, or the assert fails.
     */
    private static boolean ShowsCover(View tmpRow, int tmpIconId) {
        ImageView icon = (ImageView) tmpRow.findViewById(tmpIconId);
        if (icon.getDrawable() instanceof BitmapDrawable && shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.music_note) {
            return true;
        }
        assertEquals(R.drawable.music_note, shadowOf(icon.getDrawable()).getCreatedFromResId());
        return false;
    }

    @Test
    public void RowsShowCoverTitleArtistAlbumAndDuration() throws Exception {
        MainActivity mainActivity = Player.Start();
        ArrayList<SongData> songs = Songs();
        PlaylistRowAdapter rowAdapter = new PlaylistRowAdapter(mainActivity, songs, false);
        PlaylistLocationRowAdapter locationAdapter = new PlaylistLocationRowAdapter(mainActivity, songs);
        ListView parent = new ListView(mainActivity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            View row = rowAdapter.getView(i, null, parent);
            rows.add(Row(row, R.id.songTitle, R.id.songArtist, R.id.songAlbum, R.id.songDuration) + ShowsCover(row, R.id.playlistAudioIcon));
            View locationRow = locationAdapter.getView(i, null, parent);
            rows.add(Row(locationRow, R.id.songLocationTitle, R.id.songLocationArtist, R.id.songLocationAlbum, R.id.songLocationDuration,
                    R.id.songLocationQueueID) + ShowsCover(locationRow, R.id.playlistLocationAudioIcon));
        }
        // 65000 ms shows as 1:05, 2000 ms as 0:02 and 3725000 ms as 1:02:05, with hours only when
        // there are any; the location row's queue id is empty, and Low Hum, with no icon path,
        // shows the placeholder.
        assertEquals("[Evening Bells|Sox Ensemble|Tone Studies|1:05|true, Evening Bells|Sox Ensemble|Tone Studies|1:05||true, "
                + "Low Hum|<unknown>|Drones|0:02|false, Low Hum|<unknown>|Drones|0:02||false, "
                + "Morning Chime|<unknown>|<unknown>|1:02:05|true, Morning Chime|<unknown>|<unknown>|1:02:05||true]", rows.toString());
    }

    /**
     * Waits up to 300 rounds of a 5 ms sleep plus a looper run, about 1.5 seconds, for the
     * completion callback; done is a one-element array so the lambda can set it.
     */
    private static String Filter(PlaylistLocationRowAdapter tmpAdapter, String tmpQuery) throws Exception {
        final boolean[] done = {false};
        tmpAdapter.getFilter().filter(tmpQuery, count -> done[0] = true);
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done[0]);
        List<String> titles = new ArrayList<>();
        // Reads the adapter's items after filtering, not the list it was built with.
        for (int i = 0; i < tmpAdapter.getCount(); i++) {
            titles.add(tmpAdapter.getItem(i).getTitle());
        }
        return titles.toString();
    }

    @Test
    public void LocationFilterMatchesTitleArtistOrAlbumIgnoringCase() throws Exception {
        MainActivity mainActivity = Player.Start();
        PlaylistLocationRowAdapter adapter = new PlaylistLocationRowAdapter(mainActivity, Songs());
        assertEquals("[Evening Bells]", Filter(adapter, "bells"));
        assertEquals("[Evening Bells]", Filter(adapter, "SOX"));
        assertEquals("[Low Hum]", Filter(adapter, "drone"));
        // "Unknown" matches <unknown> whatever its case: Low Hum through its artist, Morning Chime
        // through artist and album.
        assertEquals("[Low Hum, Morning Chime]", Filter(adapter, "Unknown"));
        assertEquals("[]", Filter(adapter, "zither"));
        // An empty query brings back all three songs right after "zither" left none, so each
        // filter starts from the full list, not from the previous result.
        assertEquals("[Evening Bells, Low Hum, Morning Chime]", Filter(adapter, ""));
    }
}
