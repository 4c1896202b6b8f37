/*
 * Opens the equalizer from the menu and checks what its preset wheel, band sliders and volume
 * wheel do to the activity's private Equalizer and to the player's volume. Each band slider runs
 * from 0 to 3000, and the Equalizer gets progress minus 1500, so 1500 is level 0, 2100 is 600 and
 * 0 is -1500. Open clicks the menu item and takes the latest AlertDialog. Band picks a slider by
 * its position among the rows. Drag sends a down, move and up that drag 100 px upward.
 */
package com.app.jernejf.soundEvaluator.UI.playlist;

import android.app.AlertDialog;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;
import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.common.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The equalizer dialog of the menu, and its saved settings applied at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerDialogTest {

    @Test
    public void TheEqualizerDialogDrivesPresetsBandsAndVolume() throws Exception {
        MainActivity activity = Player.Start();
        // The activity's Equalizer is read by reflection so that the tests can check the levels it
        // was given.
        Equalizer equalizer = ReflectionHelpers.getField(activity, "equalizer");

        AlertDialog dialog = Open(activity);
        assertEquals("Equalizer", shadowOf(dialog).getTitle().toString());
        // The dialog is expected to show five bands, each starting at the midpoint.
        for (short band = 0; band < 5; band++) {
            assertEquals(3000, Band(dialog, band).getMax());
            assertEquals(1500, Band(dialog, band).getProgress());
        }

        Drag(dialog.findViewById(R.id.presets));
        // One drag of the preset wheel leaves preset 1 selected.
        assertEquals(1, equalizer.getCurrentPreset());

        Band(dialog, 2).setProgress(2100);
        // The slider sets the level at once, with no Save: 2100 - 1500 = 600.
        assertEquals(600, equalizer.getBandLevel((short) 2));

        WheelView volume = (WheelView) dialog.findViewById(R.id.volume);
        // The volume wheel's item index is the player's volume.
        assertEquals(activity.GetMediaPlayerVolume(), volume.getCurrentItem());
        Drag(volume);
        assertTrue(volume.getCurrentItem() > 0);
        // The drag raises the volume, and the player follows the wheel.
        assertEquals(volume.getCurrentItem(), activity.GetMediaPlayerVolume());

        // Without an equalizer, Save closes the dialog all the same
        EqualizerDialog withoutEqualizer = new EqualizerDialog(activity, null, Parameter.GetSettings());
        withoutEqualizer.RegisterMusicPlayerListerner(activity);
        withoutEqualizer.Show();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void SavedPresetAndBandLevelsComeBackAfterARestart() throws Exception {
        MainActivity activity = Player.Start();

        // Only Save keeps the sliders
        AlertDialog dialog = Open(activity);
        Band(dialog, 0).setProgress(2700);
        // Negative closes the dialog without saving.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialog = Open(activity);
        assertEquals(1500, Band(dialog, 0).getProgress());
        // The cancel undid the change: the slider is back at 1500 and the equalizer's level at 0.
        assertEquals(0, ((Equalizer) ReflectionHelpers.getField(activity, "equalizer")).getBandLevel((short) 0));

        Drag(dialog.findViewById(R.id.presets));
        Band(dialog, 0).setProgress(2100);
        Band(dialog, 4).setProgress(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        // The activity is built directly, without Player.Start, so nothing is reset and it starts
        // from what Save stored.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Equalizer equalizer = ReflectionHelpers.getField(restarted, "equalizer");
        assertEquals(1, equalizer.getCurrentPreset());
        // The saved slider values come back as levels: 2100 gives 600, an untouched band gives 0,
        // and 0 gives -1500.
        assertEquals(600, equalizer.getBandLevel((short) 0));
        assertEquals(0, equalizer.getBandLevel((short) 1));
        assertEquals(-1500, equalizer.getBandLevel((short) 4));

        dialog = Open(restarted);
        // The reopened sliders show the saved progress values, not the midpoint.
        assertEquals(2100, Band(dialog, 0).getProgress());
        assertEquals(1500, Band(dialog, 1).getProgress());
        assertEquals(0, Band(dialog, 4).getProgress());
    }

    private static AlertDialog Open(MainActivity tmpActivity) {
        shadowOf(tmpActivity).clickMenuItem(R.id.equalizerMenuItem);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Band rows follow their header rows: min label, slider, max label.
     */
    private static SeekBar Band(AlertDialog tmpDialog, int tmpBand) {
        ViewGroup bands = (ViewGroup) tmpDialog.findViewById(R.id.bandsComponent);
        // Each band n is child 2n+1, and its slider is child 1 of that row. For example, band 2 is
        // child 5.
        return (SeekBar) ((ViewGroup) bands.getChildAt(2 * tmpBand + 1)).getChildAt(1);
    }

    /**
     * Drags a wheel up, which scrolls it on to the following items.
     */
    private static void Drag(View tmpWheel) {
        long time = SystemClock.uptimeMillis();
        // The pointer moves from y 200 to y 100, which drags the wheel upward. The same timestamps
        // are used for all three events.
        tmpWheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 200, 0));
        tmpWheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 100, 0));
        tmpWheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 100, 0));
    }
}
