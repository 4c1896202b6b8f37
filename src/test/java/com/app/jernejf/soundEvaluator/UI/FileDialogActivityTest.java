/*
 * Starts FileDialogActivity with MainActivity passed in the intent, browses into a folder and taps
 * an audio file, then checks that MainActivity's player plays it. Names and Tap are public helpers
 * that FileExplorerDialogTest uses too. Both read the list's adapter items as FileExplorerData
 * names: Names prints them the way List.toString does, and Tap clicks the first item with the
 * given name.
 */
package com.app.jernejf.soundEvaluator.UI;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;
import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.FileExplorerData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A caller starts FileDialogActivity with its player as the listener, browses the audio
 * folders of the device's storage and taps an audio file, which its player then plays.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDialogActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void TappingAnAudioFileInABrowsedFolderPlaysItInTheCallersPlayer() throws Exception {
        MainActivity mainActivity = Player.Start();
        File album = storage.newFolder("Album");
        File song = new File(album, "Low Hum.wav");
        Files.copy(new File(Player.MUSIC, "Low Hum.wav").toPath(), song.toPath());
        // notes.txt sits next to the song to show that files which aren't audio are left out of
        // the listing.
        new File(album, "notes.txt").createNewFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        // AsyncTasks run inline, so each listing is ready after the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Intent intent = new Intent(mainActivity, FileDialogActivity.class)
                .putExtra(Parameter.GetMusicPlayerActivityBundleName(), mainActivity);
        FileDialogActivity activity = Robolectric.buildActivity(FileDialogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView items = (ListView) activity.findViewById(R.id.itemsListView);

        Tap(items, "Album/");
        assertEquals("Location: " + album.getPath(), ((TextView) activity.findViewById(R.id.pathTextView)).getText().toString());
        // Inside a browsed folder, ../ leads back up, and only the audio file of Album is listed.
        assertEquals("[/mnt/, /storage/, ../, Low Hum.wav]", Names(items));

        Tap(items, "Low Hum.wav");
        assertTrue(mainActivity.GetMediaPlayer().isPlaying());
        // Wrapping the path with toDataSource lets it compare equal to the shadow's recorded
        // source.
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(mainActivity.GetMediaPlayer()).getDataSource());
        // The activity finishes once it has handed the file over.
        assertTrue(activity.isFinishing());

        // FileExplorer reports an unreadable folder so (as root, the test can't make one)
        activity.OnFileUnreadable(album);
        assertEquals("Folder [Album] is not readable!", ShadowToast.getTextOfLatestToast());
    }

    public static String Names(ListView tmpItems) {
        StringBuilder names = new StringBuilder();
        // Reading the adapter instead of child views counts every item, even items not laid out.
        for (int i = 0; i < tmpItems.getAdapter().getCount(); i++) {
            // No separator comes before the first name, so the output matches strings such as
            // "[/mnt/, /storage/, Album/]".
            names.append(i == 0 ? "" : ", ").append(((FileExplorerData) tmpItems.getAdapter().getItem(i)).GetName());
        }
        return "[" + names + "]";
    }

    public static void Tap(ListView tmpItems, String tmpName) {
        for (int i = 0; i < tmpItems.getAdapter().getCount(); i++) {
            if (((FileExplorerData) tmpItems.getAdapter().getItem(i)).GetName().equals(tmpName)) {
                // Only the first item with a matching name is clicked, and the method returns at
                // once.
                shadowOf(tmpItems).performItemClick(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // The failure lists the names that were there.
        throw new AssertionError(tmpName + " not in " + Names(tmpItems));
    }
}
