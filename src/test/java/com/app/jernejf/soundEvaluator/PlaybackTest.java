package com.app.jernejf.soundEvaluator;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4 to 6: playing a tapped song, the play/pause button, the seek bar and the 3 s skips.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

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
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // Held down, the backward button steps again and again until released: 3200, 200, 0
        long now = SystemClock.uptimeMillis();
        backward.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < 6; i++) {
            Thread.sleep(60);
            ShadowLooper.idleMainLooper();
        }
        backward.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // One step would leave 200; the player's clock may have moved a few ms since the last one
        assertTrue(mediaPlayer.getCurrentPosition() < 200);

        // Past the end it stops at the end, so the song ends and the next one starts
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        forward.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Low Hum", activity.GetAudioManager().GetCurrentPlayingSongData().getTitle());
        assertEquals(0, mediaPlayer.getCurrentPosition());
    }
}
