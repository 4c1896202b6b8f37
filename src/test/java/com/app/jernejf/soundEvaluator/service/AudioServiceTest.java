/*
 * Drives AudioService through the notification it posts. Each test starts the player, passes
 * queued startService intents to the service with Device.RunStartedServices, and reads the
 * notification from the shadow NotificationManager. The first test presses the three actions and
 * checks that the player and the notification follow. The second checks that back keeps playback
 * running while the service lives, and that onTaskRemoved pauses playback, removes the
 * notification and lets back finish the activity.
 */
package com.app.jernejf.soundEvaluator.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;
import android.os.Messenger;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The playback notification of AudioService, and its buttons driving the player.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    @Test
    public void TheNotificationShowsThePlayingSongAndItsButtonsDriveThePlayer() throws Exception {
        MainActivity activity = Player.Start();
        // A bound client's message 2 before the start action only sets the playing state
        ServiceController<AudioService> service = ReflectionHelpers.getStaticField(Device.class, "audioService");
        // The message is sent through the binder the service returns from onBind, as a bound
        // client would send it.
        new Messenger(service.get().onBind(null)).send(Message.obtain(null, 2));
        ShadowLooper.idleMainLooper();
        // Start intents queued so far reach the service only here, after the message above.
        Device.RunStartedServices();
        Player.TapRow(activity, 0);

        Notification notification = PlaybackNotification();
        assertEquals("Evening Bells", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sox Ensemble", notification.extras.getString(Notification.EXTRA_TEXT));
        // The presses below show that action 0 goes to the previous song, 1 toggles play and
        // pause, and 2 goes to the next song.
        assertEquals(3, notification.actions.length);

        Press(2);
        // Next moves from the first row's song to the second row's and keeps playing.
        assertEquals("Low Hum", activity.GetAudioManager().GetCurrentPlayingSongData().getTitle());
        assertTrue(activity.GetMediaPlayer().isPlaying());
        assertEquals("Low Hum", PlaybackNotification().extras.getString(Notification.EXTRA_TITLE));

        Press(0);
        assertEquals("Evening Bells", activity.GetAudioManager().GetCurrentPlayingSongData().getTitle());

        Press(1);
        assertFalse(activity.GetMediaPlayer().isPlaying());
        // The middle action's title follows the playing state.
        assertEquals("Play", PlaybackNotification().actions[1].title.toString());
        Press(1);
        assertTrue(activity.GetMediaPlayer().isPlaying());
        assertEquals("Pause", PlaybackNotification().actions[1].title.toString());
    }

    @Test
    public void BackKeepsPlayingUntilTheTaskIsRemoved() throws Exception {
        MainActivity activity = Player.Start();
        Device.RunStartedServices();
        Player.TapRow(activity, 0);

        activity.onBackPressed();
        // Idling a full second lets delayed work from the back press run before the test checks
        // that the activity is still open.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        assertTrue(activity.GetMediaPlayer().isPlaying());

        // Removing the task stops the service, which pauses the song and takes the notification away
        ServiceController<AudioService> service = ReflectionHelpers.getStaticField(Device.class, "audioService");
        service.get().onTaskRemoved(null);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.GetMediaPlayer().isPlaying());
        assertNull(PlaybackNotification());
        // With the service gone, back now finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static Notification PlaybackNotification() {
        NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by its id, and null means nothing is posted under it.
        return shadowOf(notificationManager).getNotification(50);
    }

    /**
     * Presses a button of the notification: the system sends its intent to the service.
     */
    private static void Press(int tmpAction) throws Exception {
        // The PendingIntent only queues a startService call. RunStartedServices then delivers it,
        // and idling runs whatever the service posts to the main thread.
        PlaybackNotification().actions[tmpAction].actionIntent.send();
        Device.RunStartedServices();
        ShadowLooper.idleMainLooper();
    }
}
