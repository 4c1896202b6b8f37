/*
 * Exercises the playlist store through ProgressWorker.Show, with a helper that builds the
 * operation map from alternating key and value arguments. The first test takes one playlist
 * through create, song insert, rename, song listing, song delete and playlist delete. The second
 * checks that renaming an unknown id fails and that a throwing operation returns null and closes
 * its dialog. It also checks that playlists list with their songs in creation order, and that
 * deleting a playlist removes its songs.
 */
package com.app.jernejf.soundEvaluator.common.database;

import android.database.Cursor;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;
import com.app.jernejf.soundEvaluator.UI.Explorer.enums.FileExplorerType;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.PlaylistData;
import com.app.jernejf.soundEvaluator.common.data.SongData;
import com.app.jernejf.soundEvaluator.common.progress.ProgressWorker;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerObject;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The playlist store, used through ProgressWorker as the dialogs and adapters use it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private MainActivity mainActivity;
    private DatabaseHelper store;

    @Before
    public void SetUp() throws Exception {
        mainActivity = Player.Start();
        // This is the same store the operations use; the second test swaps it out in Parameter and
        // puts it back.
        store = Parameter.GetDatabaseHelper();
    }

    private Object Run(ProgressWorkerType tmpType, Object... tmpKeysAndValues) {
        HashMap<Object, Object> operationHashMap = new HashMap<>();
        // Even positions are keys and odd positions are values; an odd number of arguments throws
        // ArrayIndexOutOfBoundsException when the last key is read.
        for (int i = 0; i < tmpKeysAndValues.length; i += 2) {
            operationHashMap.put(tmpKeysAndValues[i], tmpKeysAndValues[i + 1]);
        }
        // Show returns the operation's own result, so each call site casts it to the type that
        // operation gives.
        return ProgressWorker.Show(mainActivity, tmpType, operationHashMap, true);
    }

    @Test
    public void CreatesRenamesAndDeletesPlaylistsAndAddsListsAndDeletesSongs() {
        assertEquals(true, Run(ProgressWorkerType.PlaylistCreateOperation, ProgressWorkerObject.PlaylistTitle, "Walks"));
        // GetNewPlaylistsData gives the playlist just created, and its id is used by the insert,
        // the rename and the listing.
        int id = store.GetNewPlaylistsData().getId();
        SongData added = (SongData) Run(ProgressWorkerType.AudioTrackInsertOperation,
                ProgressWorkerObject.File, new File(Player.MUSIC, "Evening Bells.mp3").getAbsoluteFile(),
                ProgressWorkerObject.FileExplorerType, FileExplorerType.SingleAudioFile, ProgressWorkerObject.PlaylistID, id);
        // The rename passes a PlaylistData carrying the existing id and the new title.
        assertEquals(true, Run(ProgressWorkerType.PlaylistUpdateOperation, ProgressWorkerObject.PlaylistsData, new PlaylistData(id, "Evening walks")));

        ArrayList<SongData> songs = (ArrayList<SongData>) Run(ProgressWorkerType.AudioTracksByPlaylistIDRetriveOperation, ProgressWorkerObject.PlaylistID, id);
        assertEquals(1, songs.size());
        SongData song = songs.get(0);
        assertEquals(added.getId(), song.getId());
        // Title and artist come from the file read at insert, and the playlist title comes from
        // the rename, so the listing reflects the update.
        assertEquals("Evening Bells, Sox Ensemble, Evening walks", song.getTitle() + ", " + song.getArtist() + ", " + song.getPlaylistTitle());
        assertTrue(song.getDuration() > 3000);
        // The duration stored at insert is the one read back.
        assertEquals(added.getDuration(), song.getDuration());

        // Deleting the song empties the playlist but keeps the playlist itself.
        assertEquals(true, Run(ProgressWorkerType.AudioTraksDeleteOperation, ProgressWorkerObject.SongsData, songs));
        assertTrue(store.GetSongsData(id).isEmpty());
        ArrayList<PlaylistData> playlists = store.GetPlaylistsData();
        // Every playlist is passed to a single delete operation, and the count drops to zero.
        assertEquals(true, Run(ProgressWorkerType.PlaylistDeleteOperation, ProgressWorkerObject.PlaylistsData, playlists));
        assertEquals(0, store.CountPlaylists());
    }

    @Test
    public void RenamingAMissingPlaylistFailsAndPlaylistsListAndDeleteWithTheirSongs() {
        // No playlist with id 99 was created in this test, so the update reports false instead of
        // throwing.
        assertEquals(false, Run(ProgressWorkerType.PlaylistUpdateOperation, ProgressWorkerObject.PlaylistsData, new PlaylistData(99, "None")));
        // An operation that throws (here: no store yet) gives no result and takes its spinner away
        Parameter.SetDatabaseHelper(null);
        assertNull(Run(ProgressWorkerType.PlaylistCreateOperation, ProgressWorkerObject.PlaylistTitle, "One"));
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The store is restored before the rest of the test, which calls it directly.
        Parameter.SetDatabaseHelper(store);

        for (String title : new String[]{"One", "Two", "Three"}) {
            // Each playlist gets one 2500 ms song named after it, so the listing can tie each song
            // to its own playlist.
            store.AddPlaylist(title);
            SongData songData = new SongData();
            songData.setTitle(title + " song");
            songData.setDuration(2500);
            songData.setPath("/music/" + title + ".wav");
            store.AddSong(songData, store.GetNewPlaylistsData().getId());
        }
        List<String> listed = new ArrayList<>();
        for (PlaylistData playlistData : store.GetPlaylistsDataOnRemovePlaylist()) {
            // Each playlist's songs sit in a private field that is read by reflection.
            for (SongData songData : ReflectionHelpers.<ArrayList<SongData>>getField(playlistData, "songDataList")) {
                listed.add(playlistData.getTitle() + ": " + songData.getTitle() + " " + songData.getDuration());
            }
        }
        assertEquals("[One: One song 2500, Two: Two song 2500, Three: Three song 2500]", listed.toString());

        // The single-item subList is copied into a new ArrayList for the operation, so only the
        // first playlist listed, One, is deleted.
        ArrayList<PlaylistData> first = new ArrayList<>(store.GetPlaylistsData().subList(0, 1));
        assertEquals(true, Run(ProgressWorkerType.PlaylistDeleteOperation, ProgressWorkerObject.PlaylistsData, first));
        // A raw query on the AudioTrack table shows the deleted playlist's song row is gone as
        // well, leaving the other two.
        Cursor songRows = store.getReadableDatabase().rawQuery("SELECT Title FROM AudioTrack", null);
        assertEquals(2, songRows.getCount());
        songRows.close();
        assertEquals(2, store.CountPlaylists());
    }
}
