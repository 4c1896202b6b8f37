/*
 * Keeps a foreground media-control notification for audio playback and relays its button presses
 * to the rest of the app as broadcasts. A start action builds the notification with previous,
 * play/pause and next buttons, each of which restarts this service with its own action, and posts
 * it in the foreground. Bound clients send messages through the Messenger: message 1 carries a
 * SongData and redraws the notification for that song, and message 2 marks playback as playing.
 * Button actions update the play/pause icon through SetPlayPauseButton and then broadcast the same
 * action name. Static fields expose whether the service runs and how often it was started.
 */
package com.app.jernejf.soundEvaluator.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.Utility;
import com.app.jernejf.soundEvaluator.common.data.SongData;

public class AudioService extends Service
{

  /**
   * The middle notification button; its icon and title are rewritten in place and the notification
   * is posted again to switch between play and pause.
   */
  private NotificationCompat.Action playPauseAction;
  /**
   * Stays null until a start-foreground action arrives, like notificationManager; every update
   * path checks both before touching the notification.
   */
  private NotificationCompat.Builder notificationBuilder;
  private NotificationManager notificationManager;

  /**
   * Static, so other components can read it without binding; the start action sets it, and stop,
   * destroy and task removal clear it.
   */
  public static boolean isServiceRunning = false;
  /**
   * Counts start-foreground actions; nothing in this class ever lowers it.
   */
  public static int serviceCount = 0;

  /**
   * Starts as true, so a play/pause press before any song message flips the state to paused.
   */
  private boolean isAudioPlaying = true;
  /**
   * Incremented once per song message; the previous-song action only forces the playing state once
   * more than one song has arrived.
   */
  private int songNumber = 0;
  /**
   * Created in onCreate and handed out by onBind, so binding clients talk to the service only
   * through messages.
   */
  private Messenger messenger;


  public void onCreate()
  {
    super.onCreate();

    // The messenger must exist before any bind, since onBind returns its binder directly.
    initializeService();
  }

  /**
   * The no-argument Handler uses the looper of the creating thread, here the service's main
   * thread, so messages are handled there.
   */
  @SuppressLint("HandlerLeak")
  private void initializeService()
  {
    messenger = new Messenger(new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        switch (msg.what)
        {
          // Song changed: msg.obj must be a SongData or the cast throws; a null obj or a missing
          // builder still counts the song but leaves the notification unchanged.
          case 1:
            songNumber += 1;
            SongData songData = (SongData)msg.obj;

            if(notificationBuilder != null && notificationManager != null && songData != null)
            {
              // The large icon falls back to the bundled music note when the song has no icon path
              // or the shared image map holds no bitmap for that path.
              if(songData.getIconPath() == null)
              {
                notificationBuilder.setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.music_note)));
              }
              else if(Parameter.GetImagesMap().get(songData.getIconPath()) == null)
              {
                notificationBuilder.setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.music_note)));
              }
              else
              {
                notificationBuilder.setLargeIcon(Bitmap.createBitmap(Parameter.GetImagesMap().get(songData.getIconPath())));
              }

              notificationBuilder.setContentTitle(songData.getTitle());
              notificationBuilder.setContentText(songData.getArtist());
              notificationBuilder.setContentInfo(Utility.GetDurationString(songData.getDuration()));

              // The expanded style shows the title, artist and album lines, with the playlist
              // title as summary.
              notificationBuilder.setStyle(new NotificationCompat.InboxStyle()
                  .setBigContentTitle(songData.getTitle())
                  .addLine(songData.getArtist())
                  .addLine(songData.getAlbum())
                  .setSummaryText(songData.getPlaylistTitle()));

              // A new song always shows pause and resets the state to playing, whatever it was
              // before.
              playPauseAction.icon = R.drawable.pause;
              playPauseAction.title = getString(R.string.pause);
              isAudioPlaying = true;

              // Reusing id 50, the one given to startForeground, replaces the foreground
              // notification instead of adding a second one.
              notificationManager.notify(50, notificationBuilder.build());
            }
            break;

          // Forces the playing state and, once the start action has run, shows pause.
          case 2:
            SetPlayPauseButton(true);
            break;

          default:
            super.handleMessage(msg);
            break;
        }
      }
    });
  }

  /**
   * true means playing, which shows the pause button. Before the start action has built
   * playPauseAction, the builder and the manager, only the state is kept.
   */
  private void SetPlayPauseButton(boolean isToPlay)
  {
    // The state is stored before the null check, so the next play/pause press toggles from it even
    // when no notification exists yet.
    isAudioPlaying = isToPlay;
    if(notificationBuilder == null || notificationManager == null)
      return;
    playPauseAction.icon = isAudioPlaying ? R.drawable.pause : R.drawable.play;
    playPauseAction.title = isAudioPlaying ? getString(R.string.pause) : getString(R.string.play);

    // Changing the action fields alone does not change what is shown; a freshly built notification
    // must be posted again.
    notificationManager.notify(50, notificationBuilder.build());
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    // Only the running flag is cleared; serviceCount keeps its value.
    isServiceRunning = false;
  }

  @Override
  public void onTaskRemoved(Intent rootIntent)
  {
    super.onTaskRemoved(rootIntent);

    // If audio is marked playing, the play/pause action is broadcast first, then the notification
    // is removed and the service stops; when the flag is already false nothing happens.
    if (isServiceRunning)
    {
      if(isAudioPlaying)
        this.sendBroadcast(new Intent("com.app.demo.soundEvaluator.service.action.playPauseSong"));

      isServiceRunning = false;
      stopForeground(true);
      stopSelf();
    }
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // messenger is set in onCreate, which the system runs before onBind.
    return messenger.getBinder();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Each branch repeats the null and empty checks, so a null intent or one without an action
    // matches no branch and only reaches the superclass call.
    if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.app.demo.soundEvaluator.service.action.startForegroundService"))
    {
      isServiceRunning = true;
      // Counted on every start action, including repeats while the service is already running.
      serviceCount++;

      // Each button restarts this same service with its own action, which lands in the branches
      // below; all use request code 0 and are told apart by their action.
      Intent previousIntent = new Intent(this, AudioService.class);
      previousIntent.setAction("com.app.demo.soundEvaluator.service.action.playPreviousSong");
      PendingIntent pendingPreviousIntent = PendingIntent.getService(this, 0, previousIntent, 0);

      Intent backwardIntent = new Intent(this, AudioService.class);
      backwardIntent.setAction("com.app.demo.soundEvaluator.service.action.playSongBackward");
      PendingIntent pendingBackwardIntent = PendingIntent.getService(this, 0, backwardIntent, 0);

      Intent playIntent = new Intent(this, AudioService.class);
      playIntent.setAction("com.app.demo.soundEvaluator.service.action.playPauseSong");
      PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);

      Intent forwardIntent = new Intent(this, AudioService.class);
      forwardIntent.setAction("com.app.demo.soundEvaluator.service.action.playSongForward");
      PendingIntent pendingForwardIntent = PendingIntent.getService(this, 0, forwardIntent, 0);

      Intent nextIntent = new Intent(this, AudioService.class);
      nextIntent.setAction("com.app.demo.soundEvaluator.service.action.playNextSong");
      PendingIntent pendingNextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

      // Tapping the notification body opens MainActivity through its launcher entry.
      Intent notificationIntent = new Intent(this, MainActivity.class);
      notificationIntent.setAction(Intent.ACTION_MAIN);
      notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

      NotificationCompat.Action previousAction = new NotificationCompat.Action(R.drawable.previous_audio_button_selector, getString(R.string.previous), pendingPreviousIntent);
      new NotificationCompat.Action(R.drawable.play_backward_button_selector, getString(R.string.playBackward), pendingBackwardIntent);
      playPauseAction = new NotificationCompat.Action(R.drawable.pause_button_selector, getString(R.string.pause), pendingPlayIntent);
      new NotificationCompat.Action(R.drawable.play_forward_button_selector, getString(R.string.playForward), pendingForwardIntent);
      NotificationCompat.Action nextAction = new NotificationCompat.Action(R.drawable.next_audio_button_selector, getString(R.string.next), pendingNextIntent);

      Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.music_note);
      notificationBuilder = new NotificationCompat.Builder(this);

      notificationBuilder.setTicker(getText(R.string.applicationName));
      // True here because the flag was just set, which keeps the notification from being swiped
      // away.
      notificationBuilder.setOngoing(isServiceRunning);

      // Text starts empty until the first song message fills it in.
      notificationBuilder.setContentTitle("");
      notificationBuilder.setContentText("");
      notificationBuilder.setSmallIcon(R.drawable.frozen_music_note_small);
      notificationBuilder.setLargeIcon(Bitmap.createBitmap(icon));
      notificationBuilder.setContentIntent(pendingNotificationIntent);
      notificationBuilder.setWhen(0);
      notificationBuilder.setGroupSummary(true);
      notificationBuilder.setGroup("audio");
      notificationBuilder.setContentInfo("");
      notificationBuilder.setShowWhen(true);

      notificationBuilder.setPriority(128);
      // Only previous, play/pause and next are added, in that order.
      notificationBuilder.addAction(previousAction);
      notificationBuilder.addAction(playPauseAction);
      notificationBuilder.addAction(nextAction);

      Notification notification = notificationBuilder.build();
      // Fetching the manager completes the pair with the builder that the handler and
      // SetPlayPauseButton need before they update anything.
      notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

      // Promotes the service to the foreground under id 50, the same id that later notify calls
      // update.
      startForeground(50, notification);
    }
    else if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.app.demo.soundEvaluator.service.action.stopForegroundService"))
    {
      // Stop action: clears the flag, removes the notification and stops the service; serviceCount
      // is not lowered.
      isServiceRunning = false;
      stopForeground(true);
      stopSelf();
    }
    else if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.app.demo.soundEvaluator.service.action.playSongBackward"))
    {
      // Backward seeking is not handled
    }
    else if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.app.demo.soundEvaluator.service.action.playPreviousSong"))
    {
      // Forces the playing state only after more than one song message; with songNumber 0 or 1 the
      // button is left as it is, but the broadcast is still sent.
      if(songNumber > 1 || (serviceCount > 1 && songNumber > 1))
      {
        SetPlayPauseButton(true);
      }
      sendBroadcast(new Intent("com.app.demo.soundEvaluator.service.action.playPreviousSong"));
    }
    else if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.app.demo.soundEvaluator.service.action.playPauseSong"))
    {
      // Toggles before broadcasting, for example playing true becomes false and the button shows
      // play.
      SetPlayPauseButton(!isAudioPlaying);
      sendBroadcast(new Intent("com.app.demo.soundEvaluator.service.action.playPauseSong"));
    }
    else if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.app.demo.soundEvaluator.service.action.playSongForward"))
    {
      // Forward seeking is not handled
    }
    else if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.app.demo.soundEvaluator.service.action.playNextSong"))
    {
      // Next always forces the playing state and the pause icon before broadcasting.
      SetPlayPauseButton(true);
      sendBroadcast(new Intent("com.app.demo.soundEvaluator.service.action.playNextSong"));
    }

    return super.onStartCommand(intent, flags, startId);
  }

  private boolean IsBigViewSupported()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }
}
