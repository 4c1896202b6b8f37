package com.app.jernejf.soundEvaluator;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.UI.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a tapped song, the play/pause button, the seek bar and the 3 s skips.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final File EVENING_BELLS = new File(Player.MUSIC.getAbsoluteFile(), "Evening Bells.mp3");

    private static String Text(MainActivity tmpActivity, int tmpId) {
        return ((TextView) tmpActivity.findViewById(tmpId)).getText().toString();
    }

    private static int ImageOf(MainActivity tmpActivity, int tmpId) {
        return shadowOf(((ImageButton) tmpActivity.findViewById(tmpId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void TappingARowPlaysItAndTheSeekBarAndTimesFollow() throws Exception {
        MainActivity activity = Player.Start();
        Player.TapRow(activity, 0);

        MediaPlayer mediaPlayer = activity.GetMediaPlayer();
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(EVENING_BELLS.getPath()), shadowOf(mediaPlayer).getDataSource());

        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertEquals("0:01", Text(activity, R.id.soundOverallTimeIndicator));
        assertEquals("0:03", Text(activity, R.id.soundEndTimeIndicator));
        int progress = ((SeekBar) activity.findViewById(R.id.soundSeekbar)).getProgress();
        assertTrue("seek bar at " + progress, progress >= 47 && progress <= 53);
    }

    @Test
    public void AMissingFileShowsANoticeAndTheSongPlayingGoesOn() throws Exception {
        MainActivity activity = Player.Start();
        Player.TapRow(activity, 0);
        // The file of the second row goes away after the list was read
        activity.GetSongsList().get(1).setPath(new File(Player.MUSIC.getAbsoluteFile(), "Gone.wav").getPath());

        Player.TapRow(activity, 1);

        assertEquals("The audio file does not exist", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.GetMediaPlayer().isPlaying());
        assertEquals(DataSource.toDataSource(EVENING_BELLS.getPath()), shadowOf(activity.GetMediaPlayer()).getDataSource());
    }

    @Test
    public void PlayPauseSwapsItsImagesAndDraggingTheSeekBarSeeksOnlyWhilePlaying() throws Exception {
        MainActivity activity = Player.Start();
        assertEquals(R.drawable.play_button_selector, ImageOf(activity, R.id.buttonPlayPause));
        Player.TapRow(activity, 0);
        MediaPlayer mediaPlayer = activity.GetMediaPlayer();
        assertEquals(R.drawable.pause_button_selector, ImageOf(activity, R.id.buttonPlayPause));

        activity.findViewById(R.id.buttonPlayPause).performClick();
        assertFalse(mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_button_selector, ImageOf(activity, R.id.buttonPlayPause));

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.soundSeekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        int pausedAt = mediaPlayer.getCurrentPosition();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(80);
        listener.onStopTrackingTouch(seekBar);
        assertEquals(pausedAt, mediaPlayer.getCurrentPosition());

        activity.findViewById(R.id.buttonPlayPause).performClick();
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_button_selector, ImageOf(activity, R.id.buttonPlayPause));

        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(50);
        // The poll leaves the thumb where the finger holds it
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(50, seekBar.getProgress());
        listener.onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper();
        assertEquals(1800, mediaPlayer.getCurrentPosition());
        assertEquals("0:01", Text(activity, R.id.soundOverallTimeIndicator));

        // A button given one image of the two shows it, and nothing in the other state
        ToggleButton onlyOff = new ToggleButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.toggleImageOff, "@drawable/play_button_selector").build());
        onlyOff.ExchangeButtonSelector(false);
        assertEquals(R.drawable.play_button_selector, shadowOf(onlyOff.getDrawable()).getCreatedFromResId());
        onlyOff.ExchangeButtonSelector(true);
        assertNull(onlyOff.getDrawable());
        ToggleButton onlyOn = new ToggleButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.toggleImageOn, "@drawable/pause_button_selector").build());
        onlyOn.ExchangeButtonSelector(false);
        assertNull(onlyOn.getDrawable());
    }

    @Test
    public void SkipButtonsStep3SecondsClampedAndRepeatWhileHeld() throws Exception {
        MainActivity activity = Player.Start();
        Player.TapRow(activity, 0);
        MediaPlayer mediaPlayer = activity.GetMediaPlayer();
        View backward = activity.findViewById(R.id.buttonPlayBackward);
        View forward = activity.findViewById(R.id.buttonPlayForward);

        backward.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, mediaPlayer.getCurrentPosition());
        forward.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3000, mediaPlayer.getCurrentPosition());

        // Past the end it stops at the end, so the song ends and the next one starts
        forward.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Low Hum", activity.GetAudioManager().GetCurrentPlayingSongData().getTitle());
        assertEquals(0, mediaPlayer.getCurrentPosition());

        // A finger's tap moves one step; held, a finger that moves a pixel now and then repeats
        // the step until it lifts. In a silent song of 120 s, for room:
        File longSong = folder.newFile("Long Silence.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[120000]), new AudioFormat(1000, 8, 1, true, false), 120000),
                AudioFileFormat.Type.WAVE, longSong);
        activity.GetSongsList().get(2).setPath(longSong.getPath());
        Player.TapRow(activity, 2);
        // A seek holds the player until it completes, and a frame drawn meanwhile moves the clock on
        // by up to a frame (16 ms)
        assertEquals(3000, Touch(mediaPlayer, forward, 100), 16);
        assertEquals(-3000, Touch(mediaPlayer, backward, 100), 16);
        for (View button : new View[]{forward, backward}) {
            int moved = Touch(mediaPlayer, button, 1200);
            assertTrue("held " + moved, Math.abs(moved) >= 4 * 3000);
            int position = mediaPlayer.getCurrentPosition();
            long now = SystemClock.uptimeMillis();
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            assertEquals(position + SystemClock.uptimeMillis() - now, mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Touches tmpButton for tmpMillis as a finger does: down, a move by a pixel every 20 ms, up.
     * While the finger is down the main looper's clock goes with the real time, so that a hold is
     * a long press and the repeat thread steps in real time.
     *
     * @return How far the song moved beyond its playing on, in ms
     */
    private static int Touch(MediaPlayer tmpMediaPlayer, View tmpButton, int tmpMillis) throws InterruptedException {
        int position = tmpMediaPlayer.getCurrentPosition();
        long down = SystemClock.uptimeMillis();
        tmpButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int held = 0; held < tmpMillis; held += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            tmpButton.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 1 + held / 20 % 2, 1, 0));
        }
        tmpButton.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // A step under way at the up lands
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        return tmpMediaPlayer.getCurrentPosition() - position - (int) (SystemClock.uptimeMillis() - down);
    }
}
