/*
 * Checks PlaylistOptionButtonsAdapter against a listener built with Proxy that records each called
 * method name and every song handed to an AddSong method. The first test clicks every button view
 * and checks the order of calls. The second builds a temporary storage tree with tagged, untagged
 * and WAV audio plus two cover images, and serves it through a MediaStoreProvider. It then drives
 * the add-audio popup to insert a folder and then a single file. The song titles, tags and cover
 * file names the listener received, and the number of songs the database holds for the playlist,
 * are then compared with expected values.
 */
package com.app.jernejf.soundEvaluator.UI.playlist;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;
import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.playlist.action.IPlaylistOptionButtonsListener;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.SongData;
import com.mpatric.mp3agic.Mp3File;

import host.MediaStoreProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import static com.app.jernejf.soundEvaluator.UI.FileDialogActivityTest.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A caller's playlist option buttons tell its listener, and the add-audio popup inserts a
 * folder or a file into the listener's playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistOptionButtonsAdapterTest {

    /**
     * A fresh directory for each test, used both as the MediaStore root and as external storage.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Listener method names in call order; the folder test waits for ResetPlaylist to appear here.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Every SongData passed to an AddSong method, whether it came alone or in a list.
     */
    private final List<SongData> handed = new ArrayList<>();

    /**
     * Returns a proxy of the listener interface that logs every call; GetPlaylistId answers
     * tmpPlaylistId, methods starting with Is answer false, and all others return null.
     */
    private IPlaylistOptionButtonsListener Listener(final int tmpPlaylistId) {
        return (IPlaylistOptionButtonsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IPlaylistOptionButtonsListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().startsWith("AddSong")) {
                        // An AddSong call may pass one SongData or a list, so both shapes are
                        // flattened into handed.
                        handed.addAll(args[0] instanceof SongData ? Arrays.asList((SongData) args[0]) : (List<SongData>) args[0]);
                    }
                    return method.getName().equals("GetPlaylistId") ? (Object) tmpPlaylistId : method.getName().startsWith("Is") ? (Object) false : null;
                });
    }

    @Test
    public void ButtonsTellTheListener() throws Exception {
        MainActivity mainActivity = Player.Start();
        PlaylistOptionButtonsAdapter adapter = new PlaylistOptionButtonsAdapter(mainActivity, Listener(1));
        // Each button view is built fresh by getView with no parent and clicked once.
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getView(i, null, null).performClick();
        }
        // Each click first resets an option state or opens a popup, then reports
        // OnOptionButtonTouch, in button order.
        assertEquals("[ResetDeletePanelOption, OnOptionButtonTouch, ResetRenameObjectOptions, OnOptionButtonTouch, "
                + "OpenLocationPopup, OnOptionButtonTouch, OpenQueuePopup, OnOptionButtonTouch]", calls.toString());
    }

    /**
     * Writes a square image of tmpSize pixels filled with random colours; the fixed seed 7 gives
     * the same pixels each run.
     */
    private static void WriteImage(File tmpFile, int tmpSize, Bitmap.CompressFormat tmpFormat) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(tmpSize, tmpSize, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int x = 0; x < tmpSize; x++) {
            for (int y = 0; y < tmpSize; y++) {
                // OR-ing 0xff000000 sets the alpha byte, so every pixel is opaque.
                bitmap.setPixel(x, y, random.nextInt() | 0xff000000);
            }
        }
        try (FileOutputStream out = new FileOutputStream(tmpFile)) {
            bitmap.compress(tmpFormat, 100, out);
        }
    }

    /**
     * Polls tmpDone up to 500 times, running the main looper and sleeping 10 ms between tries,
     * which is about five seconds at most, and then fails with tmpWhat if the condition is still
     * false.
     */
    private static void Await(String tmpWhat, Callable<Boolean> tmpDone) throws Exception {
        for (int i = 0; i < 500 && !tmpDone.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(tmpWhat, tmpDone.call());
    }

    @Test
    public void AddAudioPopupInsertsAFolderAndAFileWithTagsAndCovers() throws Exception {
        MainActivity mainActivity = Player.Start();
        File album = storage.newFolder("Album");
        for (String name : new String[]{"Evening Bells.mp3", "Low Hum.wav"}) {
            Files.copy(new File(Player.MUSIC, name).toPath(), new File(album, name).toPath());
        }
        // Plain.mp3 is a copy of the tagged MP3 with both ID3 tag versions removed, so its artist
        // and album must come from defaults.
        Mp3File untagged = new Mp3File(new File(Player.MUSIC, "Evening Bells.mp3"));
        untagged.removeId3v1Tag();
        untagged.removeId3v2Tag();
        untagged.save(new File(album, "Plain.mp3").getPath());
        // Album gets two covers, a 300 pixel JPEG and a 16 pixel PNG; the expected rows show
        // small.png chosen for every song in Album.
        WriteImage(new File(album, "big.jpg"), 300, Bitmap.CompressFormat.JPEG);
        WriteImage(new File(album, "small.png"), 16, Bitmap.CompressFormat.PNG);
        // Single holds a WAV with a copy of big.jpg beside it, yet Morning Chime is expected with
        // no icon path.
        File single = storage.newFolder("Single");
        Files.copy(new File(Player.MUSIC, "Morning Chime.wav").toPath(), new File(single, "Morning Chime.wav").toPath());
        Files.copy(new File(album, "big.jpg").toPath(), new File(single, "big.jpg").toPath());
        // The MediaStore authority is served from the temporary root, which the next line also
        // makes external storage for the file explorer.
        ContentProviderController.of(new MediaStoreProvider(storage.getRoot())).create(MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        // AsyncTasks run on the calling thread, so their work finishes inside the click that
        // starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Parameter.GetDatabaseHelper().AddPlaylist("Mix");
        // The id of the newest playlist, Mix; the proxy returns it from GetPlaylistId, so the
        // inserts go into Mix.
        int playlistId = Parameter.GetDatabaseHelper().GetNewPlaylistsData().getId();
        PlaylistOptionButtonsAdapter adapter = new PlaylistOptionButtonsAdapter(mainActivity, Listener(playlistId));

        adapter.ShowAddAudioPopup(mainActivity.findViewById(R.id.playlist));
        LinearLayout panel = (LinearLayout) shadowOf(mainActivity.getApplication()).getLatestPopupWindow().getContentView();
        // Child 1 of the popup panel is the add-folder entry; child 0, clicked further down, adds
        // a single file.
        assertEquals(mainActivity.getString(R.string.addAudioFolder), ((TextView) panel.getChildAt(1)).getText().toString());
        panel.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog explorer = ShadowAlertDialog.getLatestAlertDialog();
        Tap((ListView) explorer.findViewById(R.id.itemsListView), "Album/");
        explorer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The progress dialog shows as soon as the folder insert starts, and it must reach 100 and
        // close before the wait below ends.
        assertTrue(Parameter.GetChangableProgressDialog(mainActivity).isShowing());
        Await("folder insert", () -> calls.contains("ResetPlaylist") && !Parameter.GetChangableProgressDialog(mainActivity).isShowing());
        assertEquals(100, Parameter.GetChangableProgressDialog(mainActivity).getProgress());
        // Waits until Player.ThreadsRunning counts no running thread under the adapter's
        // inner-class name prefix.
        Await("the insert's thread ends with it", () -> Player.ThreadsRunning(PlaylistOptionButtonsAdapter.class.getName() + "$") == 0);

        adapter.ShowAddAudioPopup(mainActivity.findViewById(R.id.playlist));
        panel.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ListView items = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.itemsListView);
        Tap(items, "Single/");
        // No button press follows, so tapping the file in the explorer is what inserts it.
        Tap(items, "Morning Chime.wav");

        List<String> songs = new ArrayList<>();
        for (SongData songData : handed) {
            songs.add(songData.getTitle() + "|" + songData.getArtist() + "|" + songData.getAlbum() + "|"
                    + (songData.getIconPath() == null ? null : new File(songData.getIconPath()).getName()));
        }
        // Sorting makes the comparison independent of the order in which songs were handed over.
        Collections.sort(songs);
        // The tagged MP3 keeps its tags, the stripped MP3 gets Unknown Artist and Unknown Album,
        // and both WAV files read <unknown>.
        assertEquals("[Evening Bells|Sox Ensemble|Tone Studies|small.png, Low Hum|<unknown>|<unknown>|small.png, "
                + "Morning Chime|<unknown>|<unknown>|null, Plain|Unknown Artist|Unknown Album|small.png]", songs.toString());
        // Three folder songs plus the single file make four songs stored for the playlist.
        assertEquals(4, Parameter.GetDatabaseHelper().GetSongsData(playlistId).size());
    }
}
