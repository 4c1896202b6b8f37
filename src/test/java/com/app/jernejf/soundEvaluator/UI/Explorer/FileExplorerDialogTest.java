/*
 * Shows FileExplorerDialog over a temporary storage root and records what its listener receives.
 * SetUp starts the app and builds Album, with a copy of Low Hum.wav, and Docs, with only
 * notes.txt. It makes the temporary folder the external storage directory and runs AsyncTasks
 * inline, so a folder listing is complete by the time the main looper is idled. Show attaches a
 * listener that appends the file and then the type to picked, and returns the dialog's list. Names
 * and Tap come from FileDialogActivityTest.
 */
package com.app.jernejf.soundEvaluator.UI.Explorer;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;
import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.Explorer.enums.FileExplorerType;
import com.app.jernejf.soundEvaluator.UI.playlist.action.IPlaylistAudioListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.app.jernejf.soundEvaluator.UI.FileDialogActivityTest.Names;
import static com.app.jernejf.soundEvaluator.UI.FileDialogActivityTest.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A caller shows FileExplorerDialog over the device's storage (Album holds a song, Docs
 * holds none) and gets the audio folder or file that the user picks.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerDialogTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private File album;
    private MainActivity mainActivity;
    /**
     * The file and the type are appended as a pair, so one pick prints as "[file, type]".
     */
    private List<Object> picked = new ArrayList<>();

    @Before
    public void SetUp() throws Exception {
        mainActivity = Player.Start();
        album = storage.newFolder("Album");
        Files.copy(new File(Player.MUSIC, "Low Hum.wav").toPath(), new File(album, "Low Hum.wav").toPath());
        new File(storage.newFolder("Docs"), "notes.txt").createNewFile();
        // The explorer takes its start folder from Environment, so this makes the temporary root
        // the device's storage.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        // Runnable::run runs each AsyncTask on the calling thread instead of in the background.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private ListView Show(FileExplorerType tmpType) {
        FileExplorerDialog dialog = new FileExplorerDialog(mainActivity);
        dialog.SetActionListener(new IPlaylistAudioListener() {
            @Override
            public void OnFileSelected(File file, FileExplorerType fileExplorerType) {
                picked.add(file);
                picked.add(fileExplorerType);
            }
        });
        dialog.Show(tmpType);
        ShadowLooper.idleMainLooper();
        // The list belongs to the dialog's own layout. The latest AlertDialog is the one just
        // shown.
        return (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.itemsListView);
    }

    private static void Press(AlertDialog tmpDialog, int tmpButton) {
        tmpDialog.getButton(tmpButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void FindsBrowsesResetsAndOpensAnAudioFolder() {
        ListView items = Show(FileExplorerType.AudioFolder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Album, which holds a song, is listed at the root, but Docs, which holds none, is not.
        assertEquals("[/mnt/, /storage/, Album/]", Names(items));

        Tap(items, "Album/");
        Tap(items, "../");
        // Tap fails if the name is missing, so Docs/ can be tapped in the listing reached with ../
        // even though the first listing left it out.
        Tap(items, "Docs/");
        // notes.txt is not listed inside Docs.
        assertEquals("[/mnt/, /storage/, ../]", Names(items));
        // Positive accepts the current folder. For Docs this shows a warning and neither closes
        // the dialog nor calls the listener.
        Press(dialog, AlertDialog.BUTTON_POSITIVE);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Directory [Docs] is not an audio Directory!", shadowOf(warning).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertTrue(picked.isEmpty());

        // Neutral returns to the first listing and empties the path text.
        Press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("[/mnt/, /storage/, Album/]", Names(items));
        assertEquals("", ((TextView) dialog.findViewById(R.id.pathTextView)).getText().toString());

        Tap(items, "Album/");
        Press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The picked value is the Album folder itself, with the AudioFolder type.
        assertEquals("[" + album + ", AudioFolder]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void PicksASingleAudioFile() {
        ListView items = Show(FileExplorerType.SingleAudioFile);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Tap(items, "Album/");
        // In SingleAudioFile mode, tapping a file picks it and closes the dialog, with no button
        // press.
        Tap(items, "Low Hum.wav");
        assertEquals("[" + new File(album, "Low Hum.wav") + ", SingleAudioFile]", picked.toString());
        assertFalse(dialog.isShowing());
    }
}
