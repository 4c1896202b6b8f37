/*
 * Checks that changes made on the settings screen reach the main screen when it gets that screen's
 * result back. The test opens settings from the menu, reads the three preferences at their
 * starting values, changes each one, finishes, and hands the main activity a cancelled result. It
 * then checks the shuffle state and button image, the visualizer's mode field, and that with
 * search off a tapped row plays without filling its video holder or showing a toast.
 */
package com.app.jernejf.soundEvaluator.UI.settings;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;
import com.app.jernejf.soundEvaluator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen of the menu, applied when it returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationSettingsActivityTest {

    @Test
    @SuppressWarnings("deprecation")
    public void ChangedSettingsApplyOnReturn() throws Exception {
        MainActivity activity = Player.Start();
        assertFalse(activity.IsShuffle());
        // The mode is read by reflection from the view's private field, and 1 here matches the
        // stored value "1" asserted below, so the field and the setting start in step.
        assertEquals(1, (int) ReflectionHelpers.getField(activity.findViewById(R.id.visualizerView), "visualizerMode"));

        shadowOf(activity).clickMenuItem(R.id.settingsMenuItem);
        // The menu click only records the started intent, so the settings screen is built from
        // that intent by hand. receiveResult below delivers the result against this same intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        ApplicationSettingsActivity settings = Robolectric.buildActivity(ApplicationSettingsActivity.class, started.intent).setup().get();

        CheckBoxPreference shuffle = (CheckBoxPreference) settings.findPreference("shuffleSetting");
        ListPreference visualizer = (ListPreference) settings.findPreference("visualizerSetting");
        CheckBoxPreference youtubeSearch = (CheckBoxPreference) settings.findPreference("youtubeSearchEnabledSetting");
        // The count is exact, so a preference added to the screen fails here until it gets its own
        // check.
        assertEquals(3, settings.getPreferenceScreen().getPreferenceCount());
        assertFalse(shuffle.isChecked());
        assertEquals("1", visualizer.getValue());
        assertTrue(youtubeSearch.isChecked());

        // Each setting is moved away from its starting value, so each assertion after the return
        // passes only if that change was applied.
        shuffle.setChecked(true);
        visualizer.setValue("0");
        youtubeSearch.setChecked(false);
        settings.finish();
        // The result is RESULT_CANCELED with no data, so the main activity has to pick up the
        // settings on this return too, not only on an OK result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        assertTrue(activity.IsShuffle());
        ImageButton shuffleButton = (ImageButton) activity.findViewById(R.id.buttonSchuffle);
        // assertSame compares the drawable object itself, so the button must show the exact
        // instance held in its first-state selector field.
        assertSame(ReflectionHelpers.getField(shuffleButton, "firstStateButtonSelector"), shuffleButton.getDrawable());
        assertEquals(0, (int) ReflectionHelpers.getField(activity.findViewById(R.id.visualizerView), "visualizerMode"));

        // Search off: a tapped song plays, and no videos are searched
        Player.TapRow(activity, 0);
        assertTrue(activity.GetMediaPlayer().isPlaying());
        View row = ((ListView) activity.findViewById(R.id.playlist)).getChildAt(0);
        // Only the first row is checked, because it is the one that was tapped.
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.youtubeContainerContentHolder)).getChildCount());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
