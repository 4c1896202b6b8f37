/*
 * Runs the progress operations directly, without a dialog in front. The first test installs a
 * media store over a temporary copy of the music folder and wraps every cursor so that a reload
 * can be paused after its first row. It checks that ProgressWorkerOperationV15 fills the adapter's
 * shared song list, keeps the shown rows while reading, redraws every row at the end, closes its
 * cursors and leaves the filter working on the new songs. The second test checks that V15_1 keeps
 * its wait dialog shown while its flag is set. The third calls the private title rule by
 * reflection.
 */
package com.app.jernejf.soundEvaluator.common.progress;

import android.app.Dialog;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;
import com.app.jernejf.soundEvaluator.UI.playlist.PlaylistRowAdapterV15;
import com.app.jernejf.soundEvaluator.common.data.SongData;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerType;

import host.MediaStoreProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The V15 reload of the device's songs, the V15_1 wait dialog and the title rule of the insert operation.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressWorkerOperationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void V15LoadsTheDevicesSongsIntoTheCallersShownList() throws Exception {
        MainActivity mainActivity = Player.Start();
        // A music folder of the test's own, which a song joins later
        for (File file : Player.MUSIC.listFiles()) {
            // The files are copied, so adding one here leaves Player.MUSIC unchanged.
            Files.copy(file.toPath(), new File(folder.getRoot(), file.getName()).toPath());
        }
        // Install also sets up the media player and the service; the provider created below is
        // registered under the same MediaStore.AUTHORITY.
        host.Device.Install(folder.getRoot());
        // The store's cursors are kept, and once hold is set a reload waits after its first row
        final List<Cursor> cursors = new ArrayList<>();
        // The single-element arrays let the anonymous cursor wrapper read flags that the test
        // changes later.
        final boolean[] hold = {false};
        // held opens once the worker reaches a moveToNext with hold set, and go lets it carry on.
        // Each wait is capped at five seconds, so a broken run fails instead of hanging.
        final CountDownLatch held = new CountDownLatch(1), go = new CountDownLatch(1);
        ContentProviderController.of(new MediaStoreProvider(folder.getRoot()) {
            @Override
            public Cursor query(Uri tmpUri, String[] tmpProjection, String tmpSelection, String[] tmpSelectionArgs, String tmpSortOrder) {
                cursors.add(new CursorWrapper(super.query(tmpUri, tmpProjection, tmpSelection, tmpSelectionArgs, tmpSortOrder)) {
                    @Override
                    public boolean moveToNext() {
                        // While hold is false, rows are read without waiting, so the first load
                        // runs straight through.
                        if (hold[0]) {
                            held.countDown();
                            try {
                                go.await(5, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        return super.moveToNext();
                    }
                });
                // The wrapper returned is the one kept in cursors, so the test can check later
                // that it was closed.
                return cursors.get(cursors.size() - 1);
            }
        }).create(MediaStore.AUTHORITY);
        ArrayList<SongData> songs = new ArrayList<>();
        PlaylistRowAdapterV15 adapter = new PlaylistRowAdapterV15(mainActivity, songs);
        ListView list = new ListView(mainActivity);
        mainActivity.addContentView(list, new ViewGroup.LayoutParams(-1, -1));
        list.setAdapter(adapter);
        // Idling lets the ListView lay out against the still empty adapter before the first load.
        ShadowLooper.idleMainLooper();

        ProgressWorkerOperationV15 operation = new ProgressWorkerOperationV15(mainActivity, adapter, songs);
        operation.execute();
        // The result equals the list passed to the constructor, which the operation fills.
        assertEquals(songs, operation.get(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        List<String> rows = new ArrayList<>();
        for (SongData songData : songs) {
            rows.add(songData.getTitle() + "|" + songData.getArtist() + "|" + songData.getDuration());
        }
        // The expected rows are in title order, and the files without an artist show <unknown>.
        assertEquals("[Evening Bells|Sox Ensemble|3600, Low Hum|<unknown>|2000, Morning Chime|<unknown>|2500]", rows.toString());
        assertEquals(3, list.getChildCount());

        // Reloaded with one song more: while it reads, the shown rows stay and can be laid out;
        // then every row is drawn, the cursors are closed, and the search finds in the reloaded songs
        Files.copy(new File(Player.MUSIC, "Low Hum.wav").toPath(), new File(folder.getRoot(), "Quiet Rain.wav").toPath());
        hold[0] = true;
        operation = new ProgressWorkerOperationV15(mainActivity, adapter, songs);
        operation.execute();
        // Waiting on held ensures the worker is in the middle of reading, so the layout below
        // happens during the reload.
        held.await(5, TimeUnit.SECONDS);
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // There are still three children: the shown rows do not change while the worker reads.
        assertEquals(3, list.getChildCount());
        // Releasing go lets the worker finish; get waits for it, and idling then runs the result
        // on the main thread.
        go.countDown();
        operation.get(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // Four rows now, with Quiet Rain among them.
        assertEquals(4, list.getChildCount());
        for (Cursor cursor : cursors) {
            // Every cursor the provider handed out, from both loads, must be closed.
            assertTrue(cursor.isClosed());
        }

        final boolean[] done = {false};
        // The query matches an artist in a different case, so the filter must search beyond titles
        // and ignore case.
        adapter.getFilter().filter("sox ENSEMBLE", count -> done[0] = true);
        // The filter reports back through the callback, so the loop sleeps and idles the main
        // looper until done is set, for about 1.5 seconds at most (300 × 5 ms).
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getCount());
        assertEquals("Evening Bells", adapter.getItem(0).getTitle());
    }

    @Test
    public void V15_1HoldsItsWaitDialogWhileTheFlagIsSet() throws Exception {
        MainActivity mainActivity = Player.Start();
        ProgressWorkerOperationV15_1 operation = new ProgressWorkerOperationV15_1(mainActivity);
        // The flag is set before execute, so the task holds the dialog from the start.
        operation.setIsTaskRunning(true);
        operation.execute();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressWorkerV15);
        // Sleeping and then idling gives the task and the main thread time to run; the dialog must
        // still be showing afterwards.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        // Clearing the flag lets the task end; get waits for it, and idling runs the dismissal on
        // the main thread.
        operation.setIsTaskRunning(false);
        operation.get(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void FileNamesLoseTheirTrackNumbersAsTitles() {
        // The null first argument works here because only the private title rule is called, and
        // the operation is never run.
        ProgressWorkerOperation operation = new ProgressWorkerOperation(null, ProgressWorkerType.AudioTrackInsertOperation);
        List<String> titles = new ArrayList<>();
        // A leading track number is dropped together with its separator (dash, underscore, dot or
        // hash) and the spaces around it, and a name without a number is kept as it is.
        for (String name : new String[]{"01 - Evening Bells", "07_Low Hum", "3. Morning Chime", "12 #Song", "Plain"}) {
            titles.add(ReflectionHelpers.<String>callInstanceMethod(operation, "GetTitleStringFromFileName",
                    ReflectionHelpers.ClassParameter.from(String.class, name)));
        }
        assertEquals("[Evening Bells, Low Hum, Morning Chime, Song, Plain]", titles.toString());
    }
}
