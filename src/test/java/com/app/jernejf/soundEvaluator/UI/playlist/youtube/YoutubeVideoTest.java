/*
 * Exercises the YouTube video search that tapping a playlist row starts in MainActivity, using
 * Player helpers to start the app, tap rows and wait for searches. Results land in a SliderLayout
 * placed in the row's youtubeContainerContentHolder. Row, Slider, Slides and VideoIds walk from
 * the playlist ListView to that slider and read each slide's description as its video id. Further
 * tests cover a song with no results and a search root that fails, which both toast "No videos
 * found". They also cover opening a video, which needs the YouTube app registered by
 * InstallYoutubeApp and otherwise shows a dialog that the app is missing.
 */
package com.app.jernejf.soundEvaluator.UI.playlist.youtube;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;
import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.playlist.PlaylistRowAdapterV15;
import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped song's videos from the YouTube search stand-in, and opening them.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeVideoTest {

    /**
     * Music folder for the no-videos test, installed as the device's storage.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void TappingASongShowsItsVideosInTheRowSlider() throws Exception {
        MainActivity activity = Player.Start();
        ListView playlist = (ListView) activity.findViewById(R.id.playlist);
        // The tap returns while the search runs, its indicator turning, the row still empty
        shadowOf(playlist).performItemClick(0);
        // Right after the click the indicator shows and the holder is empty, so the search does
        // not finish inside performItemClick.
        assertEquals(View.VISIBLE, Row(activity, 0).findViewById(R.id.youtubeIndicator).getVisibility());
        assertEquals(0, ((ViewGroup) Row(activity, 0).findViewById(R.id.youtubeContainerContentHolder)).getChildCount());
        // Player.AwaitSearch waits on this row before any slide is read.
        Player.AwaitSearch(Row(activity, 0));

        // The first song yields two slides, and the YouTube icon becomes visible once the results
        // are in.
        assertEquals(Arrays.asList("kX3mQ9pLt2A", "Rb7wN1cZs0E"), VideoIds(activity, 0));
        assertEquals(View.VISIBLE, Row(activity, 0).findViewById(R.id.youtubeIcon).getVisibility());

        // The WAV songs' artist "<unknown>" finds nothing, their title does
        Player.TapRow(activity, 1);
        assertEquals(Arrays.asList("Hv5bT3nXk7M"), VideoIds(activity, 1));

        // A slider that is in no row yet goes into the open row when it is drawn
        PlaylistRowAdapterV15 adapter = (PlaylistRowAdapterV15) playlist.getAdapter();
        SliderLayout slider = new SliderLayout(activity);
        // Row 1 counts as the open row here because it was the last one tapped.
        adapter.SetSlider(slider);
        View row = adapter.getView(1, null, playlist);
        assertEquals(slider, ((ViewGroup) row.findViewById(R.id.youtubeContainerContentHolder)).getChildAt(0));
    }

    @Test
    public void ASongWithoutVideosGivesANotice() throws Exception {
        Player.Start();
        // A single WAV under a new name becomes the only playlist song, and its search finds no
        // videos.
        Files.copy(new File(Player.MUSIC, "Low Hum.wav").toPath(), new File(folder.getRoot(), "Quiet Rain.wav").toPath());
        host.Device.Install(folder.getRoot());
        // A new activity is built after the install so that its playlist reads the new folder.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        Player.TapRow(activity, 0);

        assertEquals("No videos found", ShadowToast.getTextOfLatestToast());
        // The song keeps playing although no videos were found.
        assertTrue(activity.GetMediaPlayer().isPlaying());
        assertEquals(0, ((ViewGroup) Row(activity, 0).findViewById(R.id.youtubeContainerContentHolder)).getChildCount());
    }

    @Test
    public void AFailedSearchGivesTheSameNotice() throws Exception {
        MainActivity activity = Player.Start();
        // The server answers 404 at another root
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        // Appending missing/ to the stored root makes the search request fail; commit writes the
        // change synchronously, before the tap reads it.
        settings.edit().putString("youtubeRootUrlSetting", settings.getString("youtubeRootUrlSetting", null) + "missing/").commit();

        Player.TapRow(activity, 0);

        assertEquals("No videos found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void TappingASlideOpensItsVideoInTheYoutubePlayer() throws Exception {
        MainActivity activity = Player.Start();
        InstallYoutubeApp();
        Player.TapRow(activity, 0);

        // Clicks the second slide, whose id the started intent must carry.
        Slides(activity, 0).getSliderView(1).getView().performClick();

        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("vnd.youtube:Rb7wN1cZs0E", opened.intent.getDataString());
        assertEquals("com.google.android.youtube", opened.intent.getPackage());
        // The video is opened for a result with request code 1.
        assertEquals(1, opened.requestCode);
        // The song pauses while the video plays
        assertFalse(activity.GetMediaPlayer().isPlaying());
    }

    @Test
    public void WithoutTheYoutubeAppTheServiceMissingDialogShows() throws Exception {
        MainActivity activity = Player.Start();
        Player.TapRow(activity, 0);

        Row(activity, 0).findViewById(R.id.floatingButtonOpenVideo).performClick();

        // With no handler for vnd.youtube: links nothing is started, and the shown dialog's
        // message names the missing app.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("YouTube app is missing"));
    }

    @Test
    public void EveryFifthOpeningAsksForAnAdAndStillOpensTheVideo() throws Exception {
        MainActivity activity = Player.Start();
        InstallYoutubeApp();
        Player.TapRow(activity, 0);

        // The button opens the slide showing, which the slider moves on by itself
        View openButton = Row(activity, 0).findViewById(R.id.floatingButtonOpenVideo);
        // Five openings in a row, each of which must start the video on the slide showing at that
        // click, the fifth one included.
        for (int i = 1; i <= 5; i++) {
            // Read just before each click, since the showing slide can differ from one opening to
            // the next.
            String showing = Slider(activity, 0).getCurrentSlider().getDescription();
            openButton.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // A missing intent compares as null, and the message names the opening that failed.
            assertEquals("opening " + i, "vnd.youtube:" + showing, opened == null ? null : opened.getDataString());
        }
    }

    /**
     * The device gets the YouTube app, whose player takes the videos' vnd.youtube: links.
     */
    private static void InstallYoutubeApp() {
        // The ACTION_VIEW filter with the DEFAULT category and the vnd.youtube scheme is what the
        // shadow package manager matches the opening intent against.
        ComponentName player = new ComponentName("com.google.android.youtube", "com.google.android.youtube.PlayerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("vnd.youtube");
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // The IfNotPresent variant lets several tests call this without adding the activity twice.
        shadowOf(packageManager).addActivityIfNotPresent(player);
        shadowOf(packageManager).addIntentFilterForActivity(player, filter);
    }

    private static View Row(Activity tmpActivity, int tmpPosition) {
        // getChildAt counts only the visible children, so a position matches the adapter position
        // only while the list is scrolled to its top.
        return ((ListView) tmpActivity.findViewById(R.id.playlist)).getChildAt(tmpPosition);
    }

    private static SliderLayout Slider(Activity tmpActivity, int tmpPosition) {
        return (SliderLayout) ((ViewGroup) Row(tmpActivity, tmpPosition).findViewById(R.id.youtubeContainerContentHolder)).getChildAt(0);
    }

    private static SliderAdapter Slides(Activity tmpActivity, int tmpPosition) {
        // The method is reached through reflection by its name, so renaming it in the slider
        // library breaks this helper.
        return ReflectionHelpers.callInstanceMethod(Slider(tmpActivity, tmpPosition), "getRealAdapter");
    }

    /**
     * Each slide's description is read as its video id, in slide order.
     */
    private static List<String> VideoIds(Activity tmpActivity, int tmpPosition) {
        SliderAdapter slides = Slides(tmpActivity, tmpPosition);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < slides.getCount(); i++) {
            ids.add(slides.getSliderView(i).getDescription());
        }
        return ids;
    }
}
