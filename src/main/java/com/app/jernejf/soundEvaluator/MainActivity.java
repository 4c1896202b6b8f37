/*
 * Runs a local music player screen. It lists the device's audio from MediaStore in a filterable
 * playlist and plays the chosen file through one MediaPlayer whose audio session also feeds the
 * visualizer and the equalizer. The activity posts itself to a Handler every 100 ms to move the
 * seek bar and time labels. It binds to AudioService and sends it the playing song through a
 * Messenger, and it reacts to broadcast play/pause, next and previous actions. Tapping a row can
 * also search for videos and show them in a slider inside that row. InitializeActivity must run
 * first, because every other method relies on the player, views and settings it creates.
 */
package com.app.jernejf.soundEvaluator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jernejf.soundEvaluator.UI.ToggleButton;
import com.app.jernejf.soundEvaluator.UI.action.IMusicPlayerListener;
import com.app.jernejf.soundEvaluator.UI.action.IMusicPlayerToolboxActionExecutor;
import com.app.jernejf.soundEvaluator.UI.action.IMusicPlayerToolboxListener;
import com.app.jernejf.soundEvaluator.UI.playlist.EqualizerDialog;
import com.app.jernejf.soundEvaluator.UI.playlist.PlaylistRowAdapterV15;
import com.app.jernejf.soundEvaluator.UI.playlist.youtube.VideoSearchContainer;
import com.app.jernejf.soundEvaluator.UI.popup.PrivacyPolicyDialog;
import com.app.jernejf.soundEvaluator.UI.settings.ApplicationSettingsActivity;
import com.app.jernejf.soundEvaluator.UI.visualizer.VisualizerView;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.Utility;
import com.app.jernejf.soundEvaluator.common.data.SongData;
import com.app.jernejf.soundEvaluator.common.database.DatabaseHelper;
import com.app.jernejf.soundEvaluator.common.progress.AudioManagerV15;
import com.app.jernejf.soundEvaluator.service.AudioService;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own seek-bar updater: run() is the Runnable that audioPlayerHandler reposts. The
 * listener and executor interfaces let other components query and control the player through this
 * activity, including volume, shuffle, pause state, the song list and the MediaPlayer itself.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends Activity implements IMusicPlayerListener, IMusicPlayerToolboxListener, Runnable, IMusicPlayerToolboxActionExecutor {

	//Constants
    private final static int SETTINGS = 0;
    private static final long serialVersionUID = 1L;

    /**
     * Created in InitializeActivity, and recreated by GetAudioManager if it is ever null. Playlist
     * taps, the next/previous buttons, completion and the broadcast receiver all reach playback
     * through it.
     */
    private AudioManagerV15 audioManager;

    //Variables
    private int progress;
    /**
     * Both are set only when the user releases the seek thumb while audio is playing, and are used
     * to turn the bar's progress into a seek position.
     */
    private int seekDuration;
    private int seekBarCurrentTime;
    /**
     * Milliseconds from the player, refreshed on each run() tick and shown in the two time labels.
     */
    private long totalDuration;
    private long currentDuration;
    /**
     * Persisted under "visualizerSetting" as a string, because RefreshSettings reads it back with
     * Integer.parseInt.
     */
    private int visualizerMode = 0;
    /**
     * Id of the most recently chosen video. The interstitial's onAdClosed reads it, so the right
     * video opens after the ad is dismissed.
     */
    private String currentVideo;
    /**
     * When true, PlayPauseAudioFile reloads the file through StartPlayingAudioFile instead of
     * toggling pause. OnFileLoad and StartPlayingAudioFile both reset it to false.
     */
    private boolean isStopPressed;
    /**
     * Set on pause and cleared on resume. IsMusicPlayerPlaying counts a paused player as still
     * playing while this is true.
     */
    private boolean isPausePressed;
    /**
     * True while the user drags the seek thumb, so run() leaves the progress alone and does not
     * pull the thumb back under the finger.
     */
    private boolean isThumbTracking;
    /**
     * Set together with isFileLoaded in OnFileLoad. Play/pause and PressedStartPauseButton do
     * nothing until both are set.
     */
    private File audioFile;
    /**
     * Mirrors "shuffleSetting" in the settings. It is flipped by the shuffle button and reloaded
     * by RefreshSettings.
     */
    private boolean isShuffle;
    private boolean isFileLoaded;

    //Components
    private PlaylistRowAdapterV15 playlistRowAdapter;
    private ToggleButton mainButton;
    private ToggleButton shuffleButton;
    private ImageButton infoButton;
    private ImageButton playForwardButton;
    private ImageButton playBackwardButton;
    private ImageButton previousSongButton;
    private ImageButton nextSongButton;
    private SeekBar seekBar;
    private VisualizerView visualizerView;
    private Toast toast;
    /**
     * Attached to mediaPlayer's audio session. It is released in onDestroy only when the service
     * is not running.
     */
    private Equalizer equalizer;
    /**
     * System audio service used for the volume getters and setters. These act on the whole
     * STREAM_MUSIC stream, not only this player.
     */
    private AudioManager systemAudioManager;
    /**
     * The single player for every song. StartPlayingAudioFile resets and reuses it rather than
     * creating a new one.
     */
    private MediaPlayer mediaPlayer;
    private TextView soundOverallTimeIndicator;
    private TextView soundEndTimeIndicator;
    /**
     * Created on the UI thread in InitializeActivity, so run() executes there and can touch the
     * views.
     */
    private Handler audioPlayerHandler;
    private LinearLayout playlistComponent;
    private LinearLayout soundPlayerBodyComponent;

    /**
     * Both stay null when ads are inactive. RequestInterstitial and ShowInterstitialAd check for
     * that.
     */
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Full, unfiltered song list. It is handed to the adapter by reference, and RefreshPlaylist
     * clears and refills it in place so the adapter keeps seeing the same list.
     */
    private ArrayList<SongData> songsDataArrayList = new ArrayList<SongData>();
    /**
     * Song last loaded by OnFileLoad. It is sent to the service when the binding connects and
     * again on each playback start.
     */
    private SongData playingSongData;
    /**
     * Null until the service binds and again after it disconnects. SendServiceMessage drops
     * messages while it is null.
     */
    private Messenger serviceMessenger;
    private BroadcastReceiver serviceBroadcastReceiver;
    /**
     * Volatile because the touch listeners write it on the UI thread while the long-press skip
     * threads read it in their loops.
     */
    private volatile boolean isForwardBackward;
    /**
     * Size of one skip step for both the forward and backward buttons, in the unit noted beside
     * it.
     */
    private final static int seekTime = 3000; //miliseconds
    /**
     * Guards the one-time size capture in the global layout listener. That listener fires on every
     * layout pass, not just the first.
     */
    private boolean isSoundPlayerBodyComponentInitialized;
    private boolean isViewPagerInitialized;

    /**
     * On connect, wraps the binder in a Messenger and at once sends operation 1 with the current
     * song, which is still null if nothing has loaded yet.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            SendServiceMessage(1, playingSongData);
        }

        // Clearing the messenger turns later SendServiceMessage calls into no-ops until the
        // service binds again.
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    };

    /**
     * MultiDex.install has to run here, before onCreate, so classes in secondary dex files can be
     * loaded on platforms without native multidex.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Any exception during setup is printed and swallowed. The activity stays open in whatever
     * state setup reached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.index);
            InitializeActivity();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
    	// While the service is running, Back sends the task to the background instead of finishing
    	// the activity, so the player and equalizer stay alive.
    	if(AudioService.isServiceRunning) {
            moveTaskToBack(true);
        }
        else {
        	super.onBackPressed();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();

        // Releases the player and equalizer only when the service is not running; otherwise they
        // are left in place for playback to continue. serviceCount is reset to 0 here too.
        if(!AudioService.isServiceRunning) {
            if (equalizer != null) {
                equalizer.release(); //release the equalizer
                equalizer = null;
            }

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            audioFile = null;
            playingSongData = null;
            AudioService.serviceCount = 0;

            Parameter.DisposeProgressDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Message.obtain with a null target carries the operation in what and the payload in obj.
     * Nothing is sent while unbound, and a RemoteException is ignored.
     */
    private void SendServiceMessage(int operation, Object object) {
        try {
            if (serviceMessenger != null) {
                Message message = Message.obtain(null, operation, object);
                serviceMessenger.send(message);
            }
        }
        catch (RemoteException e) {}
    }

    /**
     * Starts the service with the start action, then binds with BIND_AUTO_CREATE. A started
     * service keeps running after unbinding, and the binding supplies serviceConnection with its
     * Messenger.
     */
    private void StartAudioService() {
        Intent startServiceIntent = new Intent(this, AudioService.class);
        startServiceIntent.setAction("com.app.demo.soundEvaluator.service.action.startForegroundService");
        startService(startServiceIntent);

        bindService(startServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds first, then delivers the stop action through startService, so the request reaches
     * the service's start-command path.
     */
    private void StopAudioService() {
        unbindService(serviceConnection);

        Intent stopServiceIntent = new Intent(this, AudioService.class);
        stopServiceIntent.setAction("com.app.demo.soundEvaluator.service.action.stopForegroundService");
        startService(stopServiceIntent);
    }

    /**
     * Order matters here. Settings and the database helper are set before anything reads
     * Parameter.GetSettings(), and mediaPlayer is created before the visualizer and equalizer use
     * its session id.
     */
    private void InitializeActivity() {
        if (Parameter.IsAdMobActive()) {
            MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to a named private preferences file if the default preferences come back
        // null.
        if(sharedPreferences == null) {
            sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.applicationSharedPreferences), MODE_PRIVATE);
        }

        Parameter.SetSettings(sharedPreferences);
        Parameter.SetDatabaseHelper(new DatabaseHelper(getApplicationContext()));

        //handle hardware volume keys so it only controls the music stream
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        systemAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();

        audioManager = new AudioManagerV15(this);

        audioPlayerHandler = new Handler();

        visualizerView = (VisualizerView) findViewById(R.id.visualizerView);
        // The visualizer is given the player's session id, so it shows whatever this player
        // outputs.
        visualizerView.InitializeVisualizer(mediaPlayer.getAudioSessionId(), this);
        visualizerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap cycles the mode. It is stored with String.valueOf to match the string
                // that RefreshSettings parses.
                visualizerMode = visualizerView.ChangeVisualizer();
                Parameter.GetSettings().edit().putString("visualizerSetting", String.valueOf(visualizerMode)).apply();
            }
        });

        //get the equalizer
        equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
        // Uses priority 0 on the player's session and is enabled right away, so the stored preset
        // and bands apply from the first song.
        equalizer.setEnabled(true);

        int preset = Parameter.GetSettings().getInt("presetSetting", 0);
        // A negative stored preset, such as -1, skips usePreset, so only the per-band levels below
        // take effect.
        if(preset >= 0) {
            equalizer.usePreset((short)preset);
        }

        short bandsNumber = equalizer.getNumberOfBands();

        // Band levels are applied after the preset, so each band ends at its stored level from key
        // "band_0", "band_1" and so on, or at 0 if none is stored.
        for(short i=0; i<bandsNumber; i++){
            equalizer.setBandLevel(i, (short)Parameter.GetSettings().getInt(String.format("band_%s", i), 0));
        }

        // Get the playlist layout and components
        playlistComponent = (LinearLayout) findViewById(R.id.playlistComponent);
        // The adapter shares songsDataArrayList, so refilling that list and notifying the adapter
        // updates the rows.
        playlistRowAdapter = new PlaylistRowAdapterV15(getApplicationContext(), songsDataArrayList);

        EditText searchEditText = (EditText) playlistComponent.findViewById(R.id.editTextPlaylistSearch);
        searchEditText.setTypeface(Parameter.GetFrontPanelFontFamily(getApplicationContext()), Typeface.BOLD);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The current index is set to -1 before filtering, because filtering changes row
                // positions and the old index would point at a different row.
                GetAudioManager().SetCurrentSongDataIndex(-1);
                playlistRowAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The interstitial is created only when ads are active. Its listener loads the next ad and
        // then opens currentVideo, so closing an ad always leads on to the video.
        if(Parameter.IsAdMobActive()) {
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(getString(R.string.openYoutubeVideoInterstitialUnitId));

            // Create an ad listener to get notified when the interstitial ad is closed
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    RequestInterstitial();

                    // Proceed to the video
                    OpenYoutubeVideo(currentVideo);
                }
            });

            RequestInterstitial();
        }

        RelativeLayout mainAdsComponet = (RelativeLayout) findViewById(R.id.commercials);
        // With ads active the banner loads a request; otherwise the whole ad container is hidden
        // so it takes no space.
        if(Parameter.IsAdMobActive()) {
            // Get adsAdView and request an ad
            adView = (AdView) findViewById(R.id.adsAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else {
            mainAdsComponet.setVisibility(View.GONE);
        }

        ListView playlist = (ListView) playlistComponent.findViewById(R.id.playlist);
        playlist.setAdapter(playlistRowAdapter);

        // A tap starts the song only if that song's id is not already playing, so tapping the
        // current row does not restart it. The position and song are recorded either way.
        playlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (audioManager != null) {
                    SongData songData = playlistRowAdapter.getItem(position);

                    if (songData != null) {
                        if(!audioManager.IsCurrentSongDataPlaying(songData.getId())) {
                            audioManager.StartPlayingAudioData(songData);
                            GetAudioManager().SetCurrentSongDataIndex(position);
                            GetAudioManager().SetCurrentSongData(songData);
                        }

                        // Video search defaults to on when the setting has never been stored.
                        final boolean isYoutubeSearchEnabled = Parameter.GetSettings().getBoolean("youtubeSearchEnabledSetting", true);
                        playlistRowAdapter.ClearArrayState(playlistRowAdapter.GetYoutubeContainerVisibleStateArray());

                        final ExpandableRelativeLayout youtubeContainer = (ExpandableRelativeLayout) view.findViewById(R.id.youtubeContainer);

                        // Collapse all expanded youtube containers
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            View parentView = parent.getChildAt(i);
                            if (parentView != null && parentView instanceof RelativeLayout && parentView.getId() == R.id.playlistRowComponent) {
                                ExpandableRelativeLayout closableYoutubeContainer = (ExpandableRelativeLayout) parentView.findViewById(R.id.youtubeContainer);

                                if (closableYoutubeContainer != null && closableYoutubeContainer.isExpanded()) {
                                    LinearLayout cloasableYoutubeContainerContentHolder = (LinearLayout) closableYoutubeContainer.findViewById(R.id.youtubeContainerContentHolder);
                                    cloasableYoutubeContainerContentHolder.removeAllViews();
                                    closableYoutubeContainer.collapse();
                                }
                            }
                        }

                        // toggle expand
                        if (isYoutubeSearchEnabled) {
                            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.youtubeIndicator);

                            // The search runs in the background and hands its ids to onPostExecute on this
                            // thread, so the screen goes on while it waits; the row is filled there.
                            VideoSearchContainer videoSearchContainer = new VideoSearchContainer(getApplicationContext(), progressBar) {
                                @Override
                                protected void onPostExecute(ArrayList<String> resultList) {
                                    super.onPostExecute(resultList);

                                    // A null or empty result shows a toast and leaves the row as
                                    // it was.
                                    if (resultList == null || resultList.size() == 0) {
                                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.noVideosFound), Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    final SliderLayout sliderLayout = new SliderLayout(getApplicationContext());

                                    // Each video id becomes one slide. After the loop currentVideo
                                    // holds the last id, and each click listener captures its own
                                    // id through the final variable.
                                    for (Iterator<String> iter = resultList.iterator(); iter.hasNext(); ) {
                                        final String next = iter.next();
                                        currentVideo = next;

                                        TextSliderView textSliderView = new TextSliderView(getApplicationContext());

                                        textSliderView
                                                .description(next)
                                                .image(String.format(Parameter.GetYoutubeImageDownloadQuery(), next))
                                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {

                                                    @Override
                                                    public void onSliderClick(BaseSliderView slider) {
                                                        currentVideo = next;
                                                        OpenVideo(currentVideo);

                                                        Parameter.FreeMemory();
                                                    }
                                                });

                                        sliderLayout.addSlider(textSliderView);
                                    }

                                    // The floating button opens whichever slide is currently
                                    // shown, reading the id back from the slide's description,
                                    // which was set to that id.
                                    ImageButton openVideo = (ImageButton) view.findViewById(R.id.floatingButtonOpenVideo);
                                    openVideo.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            currentVideo = sliderLayout.getCurrentSlider().getDescription();
                                            OpenVideo(currentVideo);
                                        }
                                    });

                                    openVideo.bringToFront();

                                    // Old slider content is removed before the new slider is
                                    // stored in the adapter and added, so the holder shows only
                                    // one slider.
                                    LinearLayout youtubeContainerContentHolder = (LinearLayout) youtubeContainer.findViewById(R.id.youtubeContainerContentHolder);
                                    youtubeContainerContentHolder.removeAllViews();

                                    playlistRowAdapter.SetSlider(sliderLayout);
                                    youtubeContainerContentHolder.addView(playlistRowAdapter.GetSlider());
                                    youtubeContainer.toggle();

                                    ImageView youtubeIcon = (ImageView) view.findViewById(R.id.youtubeIcon);
                                    youtubeIcon.setVisibility(View.VISIBLE);
                                    // Records the icon and container state at this adapter
                                    // position in the adapter's state arrays.
                                    playlistRowAdapter.GetYoutubeContainerIconVisibleStateArray()[position] = true;
                                    playlistRowAdapter.GetYoutubeContainerVisibleStateArray()[position] = !youtubeContainer.isExpanded();

                                    Parameter.FreeMemory();
                                    return;
                                }
                            };

                            try {
                                // Query is "artist title", with "Unknown Artist" replaced by an
                                // empty string; e.g. artist "Unknown Artist", title "Song" gives "
                                // Song".
                                videoSearchContainer.execute(String.format("%s %s", (songData.getArtist().compareTo("Unknown Artist") == 0 ? "" : songData.getArtist()), songData.getTitle()));
                            } catch (Exception e) {
                                // Failures to start the search are only logged, so the tap still
                                // plays the song.
                                Log.e("VideoSearchContainer", e.toString());
                            }
                        }
                    }
                }
            }
        });

        // Get the sound player component
        soundPlayerBodyComponent = (LinearLayout) findViewById(R.id.soundPlayerBodyComponent);
        // Runs once, on the first layout: it saves the screen sizes and pins the player body to
        // its measured size with weight 0, so later layout passes no longer resize it.
        soundPlayerBodyComponent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            public void onGlobalLayout(){
                if (!isSoundPlayerBodyComponentInitialized) {
                    Parameter.SetScreenWidth(soundPlayerBodyComponent.getMeasuredWidth());
                    Parameter.SetScreenHeight(getWindow().getDecorView().getHeight());

                    soundPlayerBodyComponent.setLayoutParams(new LinearLayout.LayoutParams(soundPlayerBodyComponent.getMeasuredWidth(), soundPlayerBodyComponent.getMeasuredHeight(), 0.0f));
                    isSoundPlayerBodyComponentInitialized = true;
                }
            }
        });

        previousSongButton = (ImageButton)findViewById(R.id.buttonPreviousAudio);
        playBackwardButton = (ImageButton)findViewById(R.id.buttonPlayBackward);
        mainButton = (ToggleButton)findViewById(R.id.buttonPlayPause);
        infoButton = (ImageButton)findViewById(R.id.buttonInfo);
        playForwardButton = (ImageButton)findViewById(R.id.buttonPlayForward);
        nextSongButton = (ImageButton)findViewById(R.id.buttonNextAudio);
        shuffleButton = (ToggleButton)findViewById(R.id.buttonSchuffle);
        soundOverallTimeIndicator = (TextView) findViewById(R.id.soundOverallTimeIndicator);
        soundOverallTimeIndicator.setTypeface(Parameter.GetFrontPanelFontFamily(this), Typeface.NORMAL);
        soundEndTimeIndicator = (TextView) findViewById(R.id.soundEndTimeIndicator);
        soundEndTimeIndicator.setTypeface(Parameter.GetFrontPanelFontFamily(this), Typeface.NORMAL);
        seekBar = (SeekBar)findViewById(R.id.soundSeekbar);
        // A seek is applied only when the thumb is released and the player is playing. The
        // progress is turned into milliseconds against the current duration before calling seekTo.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isThumbTracking = false;

                if(mediaPlayer.isPlaying()) {
                    seekDuration = mediaPlayer.getDuration();
                    seekBarCurrentTime = Utility.ConvertProgressToTimer(seekBar.getProgress(), seekDuration);
                    soundOverallTimeIndicator.setText(Utility.ConvertMilliSecondsToTimer(seekBarCurrentTime));
                    mediaPlayer.seekTo(seekBarCurrentTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isThumbTracking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        mainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // false marks this as a tap on the on-screen button rather than a service
                // broadcast.
                PlayPauseAudioFile(false);
            }
        });

        // Shows the song info popup only when a song is playing, and passes the pause flag along
        // with the song data.
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(GetAudioManager().GetCurrentPlayingSongData() != null) {
                    Parameter.GetInfoPopup(getApplicationContext()).SetSongData(GetAudioManager().GetCurrentPlayingSongData(), isPausePressed);
                    Parameter.GetInfoPopup(getApplicationContext()).show(playlistComponent);
                }
            }
        });

        playBackwardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayAudioFileBackward();
            }
        });

        // A tap moves one step through the click listener. A long press repeats the step every
        // 50 ms, and returns true so that no click follows, until the finger lifts (ACTION_UP or
        // ACTION_CANCEL) and clears isForwardBackward, which both skip buttons share.
        playBackwardButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
            	isForwardBackward = true;

                Thread playBackwardThread = new Thread(new Runnable(){

                    public void run(){
                        try {
                            while(isForwardBackward){
                               // don't do heavy work here
                            	PlayAudioFileBackward();
                                Thread.sleep(50);
                        }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                playBackwardThread.start();

                return true;
            }
        });

        // Returns false so the click and long-click listeners still get the event. It only clears
        // isForwardBackward when the finger lifts or the gesture is cancelled.
        playBackwardButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
            	if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                	isForwardBackward = false;
                }

                return false;
            }
        });

        playForwardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayAudioFileForward();
            }
        });

        playForwardButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
            	isForwardBackward = true;

                // Same long-press loop as the backward button, stepping forward every 50 ms until
                // a touch listener clears the shared flag.
                Thread playForwardThread = new Thread(new Runnable(){

                    public void run(){
                        try {
                            while(isForwardBackward){
                               // don't do heavy work here
                            	PlayAudioFileForward();
                                Thread.sleep(50);
                        }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                playForwardThread.start();

                return true;
            }
        });

        // Mirrors the backward button's touch listener. Either button's lift clears the flag that
        // both skip threads share.
        playForwardButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
            	if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                	isForwardBackward = false;
                }

                return false;
            }
        });

        // Previous and next go straight through the audio manager, which chooses the song.
        previousSongButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GetAudioManager().PlayPreviousAudioData();
            }
        });

        nextSongButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GetAudioManager().PlayNextAudioData();
            }
        });
        
        // The button is updated with the new value before the field flips, so the selector and the
        // stored setting end up agreeing.
        shuffleButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                shuffleButton.ExchangeButtonSelector(!isShuffle);
                isShuffle = !isShuffle;
                Parameter.GetSettings().edit().putBoolean("shuffleSetting", isShuffle).apply();
            }
        });

        // On completion, stops the 100 ms update loop, resets the bar, turns the button off and
        // then asks the audio manager for the next song.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                audioPlayerHandler.removeCallbacks(MainActivity.this);
                InicializeSoundComponents();

                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }

                mainButton.ExchangeButtonSelector(false);
                GetAudioManager().PlayNextAudioData();
            }
        });
        
        // RefreshSettings needs shuffleButton and visualizerView, which are created above. The
        // receiver is registered before the playlist loads so service actions are handled from the
        // start.
        StartAudioService();
        CreateServiceBroadcastReceiver();
        RefreshSettings();
        RefreshPlaylist();
        CloseKeyBoard();
    }

    /**
     * Reads every external audio entry from MediaStore and resolves the column indexes once,
     * before the loop. The list is cleared only when the cursor has at least one row, so an empty
     * result keeps the previous songs.
     */
    private void RefreshPlaylist() {
        try {
            // Retrieve audio from external media
            ContentResolver contentResolver = getContentResolver();
            Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Cursor songCursor = contentResolver.query(songUri, null, null, null, null);

            // Iterate over results if valid
            if (songCursor != null && songCursor.moveToFirst()) {
                int songId = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int songTitle = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int songArtist = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int songAlbum = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int songDuration = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int songPath = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);

                songsDataArrayList.clear();

                //add songs to list
                do {
                    int currentId = songCursor.getInt(songId);
                    String currentTitle = songCursor.getString(songTitle);
                    String currentArtist = songCursor.getString(songArtist);
                    String currentAlbum = songCursor.getString(songAlbum);
                    long currentDuration = songCursor.getLong(songDuration);
                    String currentPath = songCursor.getString(songPath);

                    SongData songData = new SongData();
                    songData.setId(currentId);
                    songData.setTitle(currentTitle);
                    songData.setArtist(currentArtist);
                    songData.setAlbum(currentAlbum);
                    songData.setDuration(currentDuration);
                    songData.setPath(currentPath);

                    songsDataArrayList.add(songData);

                    // The adapter is notified after each added song, and FinalizeDataSetChanged
                    // receives the completed list once the cursor is exhausted.
                    playlistRowAdapter.notifyDataSetChanged();
                } while (songCursor.moveToNext());

                playlistRowAdapter.FinalizeDataSetChanged(songsDataArrayList);
            }

            if (songCursor != null) {
                songCursor.close();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void CloseKeyBoard() {
        // Keeps the soft keyboard hidden when the screen opens, even though the search field is
        // present.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * With ads active, an interstitial is shown when GetAdsCounter() is a multiple of 5, for
     * example 0, 5 or 10; at any other count the video opens directly.
     */
    private void OpenVideo(String next) {
        if (Parameter.IsAdMobActive()) {
            if (Parameter.GetAdsCounter() % 5 == 0) {
                ShowInterstitialAd(next);
            } else {
                OpenYoutubeVideo(next);
            }
        } else {
            OpenYoutubeVideo(next);
        }
    }

    private void RequestInterstitial() {
        if(interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * If no interstitial is loaded yet, the video opens directly. When an ad is shown, its close
     * listener opens the video instead.
     */
    private void ShowInterstitialAd(String next) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            OpenYoutubeVideo(next);
        }
    }

    /**
     * Pauses playback first, then builds a standalone player intent that starts at 0 ms with
     * autoplay and lightbox mode on. If no activity can handle the intent, the missing-service
     * dialog is shown instead.
     */
    private void OpenYoutubeVideo(String next) {
        PressedStartPauseButton(false);

        Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, Parameter.GetYoutubeAPIKey(), next, 0, true, true);
        if(intent != null) {
            final List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 0);
            if(resolveInfo != null && !resolveInfo.isEmpty()) {
                startActivityForResult(intent, 1);
            } else {
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(this, 2).show();
            }
        }
    }

    /**
     * Builds a banner ad view with wrap-content size and layout weight 17 for use in a
     * LinearLayout.
     */
    private AdView CreateAdView() {
        AdView adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.sliderPanelBannerUnitId));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 17.0f);

        adView.setPadding(0, 0, 0, 0);
        adView.setLayoutParams(params);
        return adView;
    }

    /**
     * Handles the service's play/pause, next and previous actions; play/pause is passed true to
     * mark it as a service action. The receiver is registered against the activity's context.
     */
    private void CreateServiceBroadcastReceiver() {
        serviceBroadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null && intent.getAction().equals("com.app.demo.soundEvaluator.service.action.playPauseSong")) {
                    PlayPauseAudioFile(true);
                }
                else if(intent != null && intent.getAction().equals("com.app.demo.soundEvaluator.service.action.playNextSong")) {
                    GetAudioManager().PlayNextAudioData();
                }
                else if(intent != null && intent.getAction().equals("com.app.demo.soundEvaluator.service.action.playPreviousSong")) {
                    GetAudioManager().PlayPreviousAudioData();
                }
            }
        };

        if(serviceBroadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.app.demo.soundEvaluator.service.action.playPauseSong");
            intentFilter.addAction("com.app.demo.soundEvaluator.service.action.playPreviousSong");
            intentFilter.addAction("com.app.demo.soundEvaluator.service.action.playNextSong");
            registerReceiver(serviceBroadcastReceiver, intentFilter);
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.application_menu, menu);
        return true;
    }
    
    /**
     * Each handled item returns true, and any other item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean returnStatement = false;

        switch (item.getItemId())
        {
	        case R.id.equalizerMenuItem:
                // The dialog works on the same equalizer instance and settings the activity uses,
                // and registers this activity as its player listener.
                EqualizerDialog equalizerDialog = new EqualizerDialog(this, equalizer, Parameter.GetSettings());
                equalizerDialog.RegisterMusicPlayerListerner(this);
                equalizerDialog.Show();
                returnStatement = true;
                break;

            case R.id.settingsMenuItem:
                Intent i = new Intent(this, ApplicationSettingsActivity.class);
                // SETTINGS (0) is the request code that onActivityResult matches to reload the
                // settings.
                startActivityForResult(i, SETTINGS);
                returnStatement = true;
                break;

            case R.id.privacyPolicyMenuItem:
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(this);
                privacyPolicyDialog.Show();
                returnStatement = true;
                break;

            default:
            	returnStatement = super.onOptionsItemSelected(item);
        }

        return returnStatement;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
        switch(requestCode)
        {
            // Settings are reloaded whatever the result code, so a back-out still re-reads any
            // values that changed.
            case SETTINGS :
                RefreshSettings();
                break;
        }
		
	}

    /**
     * Shuffle defaults to false and visualizer mode to 1. The mode is parsed from the string that
     * the visualizer click stores.
     */
    private void RefreshSettings() {
        isShuffle = Parameter.GetSettings() != null ? Parameter.GetSettings().getBoolean("shuffleSetting", false) : false;
        shuffleButton.ExchangeButtonSelector(isShuffle);

        visualizerMode = Parameter.GetSettings() == null ? 1 : Integer.parseInt(Parameter.GetSettings().getString("visualizerSetting", "1"));
        visualizerView.ChangeVisualizer(visualizerMode);
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Shows a centered toast and asks Parameter to free memory.
        toast = Toast.makeText(getApplicationContext(), R.string.lowMemory, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Parameter.FreeMemory();
    }

	/**
	 * Ignores a null song or a missing path. If the file does not exist, a toast is shown and the
	 * current song and flags stay unchanged.
	 */
	@Override
	public void OnFileLoad(SongData songData) {
        if(songData != null && songData.getPath() != null) {
            File file = new File(songData.getPath());

            if(file.exists()) {
                this.playingSongData = songData;
                this.audioFile = file;
                // The flags are reset before playback so play/pause treats the new file as loaded,
                // not stopped and not paused.
                this.isStopPressed = false;
                this.isFileLoaded = true;
                this.isPausePressed = false;

                InicializeSoundComponents();
                StartPlayingAudioFile(this.audioFile);

                Parameter.GetInfoPopup(getApplicationContext()).SetSongData(GetAudioManager().GetCurrentPlayingSongData(), isPausePressed);
            }
            else {
                Toast.makeText(this.getApplicationContext(), R.string.audioFileNotExists, Toast.LENGTH_SHORT).show();
            }
        }
	}

    /**
     * Steps back seekTime and clamps at 0. For example, 10000 ms seeks to 7000, while 2000 ms
     * gives -1000 and seeks to 0. Nothing happens unless the player is playing.
     */
    private void PlayAudioFileBackward() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int currentPosition = mediaPlayer.getCurrentPosition();

            if ((currentPosition - seekTime) >= 0) {
                mediaPlayer.seekTo(currentPosition - seekTime);
            } else {
                mediaPlayer.seekTo(0);
            }
        }
    }

    /**
     * Steps forward seekTime and clamps at the duration. For example, at 178500 ms in a 180000 ms
     * track the target 181500 is past the end, so it seeks to 180000.
     */
    private void PlayAudioFileForward() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            int forwardPosition = mediaPlayer.getCurrentPosition() + seekTime;

            if(forwardPosition <=  mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(forwardPosition);
            }
            else {
                mediaPlayer.seekTo(mediaPlayer.getDuration());
            }
        }
    }

    /**
     * Removes the update callback before resetting the bar, so a pending run() cannot overwrite
     * the reset progress.
     */
    private void StopPlayingAudioFile() {
        audioPlayerHandler.removeCallbacks(this);
        InicializeSoundComponents();

        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }

        mainButton.ExchangeButtonSelector(false);
    }

    /**
     * Does nothing until OnFileLoad has set a file. It toggles between pause and resume, or
     * restarts the file from scratch when the stop flag is set.
     */
    private void PlayPauseAudioFile(boolean isServiceAction) {
        if(mediaPlayer != null && audioFile != null && isFileLoaded) {
            if (!isStopPressed) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mainButton.ExchangeButtonSelector(false);
                    
                    // Indicate as is is pause pressed
                    isPausePressed = true;
                }
                else {
                    mediaPlayer.start();
                    mainButton.ExchangeButtonSelector(true);
                    // The update loop is restarted on resume, because run() stops reposting itself
                    // once the player is no longer playing.
                    UpdateSeekBarComponent();

                    // Indicate as is is pause pressed
                    isPausePressed = false;
                }
            }
            else {
                StartPlayingAudioFile(this.audioFile);
            }
        }
    }

    /**
     * The order reset, setDataSource, prepare, start follows the MediaPlayer state machine; reset
     * lets the same player be reused from any state. prepare() is synchronous, so start() follows
     * on a ready player.
     */
    private void StartPlayingAudioFile(File file) {
        try {
            isStopPressed = false;
            mainButton.ExchangeButtonSelector(true);
            InicializeSoundComponents();

            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();

            // Tells the service about the new song with operation 1, the same operation sent when
            // the binding connects.
            SendServiceMessage(1, playingSongData);

            UpdateSeekBarComponent();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A max of 100 makes the bar's progress a percentage, which is how run() fills it.
     */
    private void InicializeSoundComponents() {
        seekBar.setProgress(0);
        seekBar.setMax(100);
        soundOverallTimeIndicator.setText(R.string.time);
    }

    /**
     * Schedules the first run() tick 100 ms later, and run() keeps the chain going after that.
     */
    public void UpdateSeekBarComponent(){
    	audioPlayerHandler.postDelayed(this, 100); 
    }

    /**
     * Each tick updates both time labels and the progress percentage, then reposts itself 100 ms
     * later, but only while the player is playing. Once paused or stopped the chain ends until
     * UpdateSeekBarComponent is called again.
     */
    public void run() {
    	if(mediaPlayer != null && mediaPlayer.isPlaying()){
    		totalDuration = mediaPlayer.getDuration();
	        currentDuration = mediaPlayer.getCurrentPosition();
	        soundOverallTimeIndicator.setText (Utility.ConvertMilliSecondsToTimer(currentDuration));
	        soundEndTimeIndicator.setText(Utility.ConvertMilliSecondsToTimer(totalDuration));
	        progress = Utility.GetProgressPercentage(currentDuration, totalDuration);

	        if(!isThumbTracking) {
                seekBar.setProgress(progress);
            }
             
	        audioPlayerHandler.postDelayed(this, 100);
    	}
	}

	@Override
	public boolean IsMusicPlayerPlaying() {
        // A paused player still counts as playing. For example, with isPlaying false and
        // isPausePressed true the result is true, unless isStopPressed is set.
        return (mediaPlayer != null && (mediaPlayer.isPlaying() || isPausePressed) && !isStopPressed);
	}

	@Override
	public boolean IsPausePressed() {
		return this.isPausePressed;
	}

	/**
	 * Lazily recreates the audio manager, so callers never get null even if the field was never
	 * set or has been cleared.
	 */
	public AudioManagerV15 GetAudioManager() {
		if(this.audioManager == null) {
			this.audioManager = new AudioManagerV15(this);
		}
		
		return this.audioManager;
	}

	@Override
	public boolean IsShuffle() {
		return this.isShuffle;
	}

	@Override
	public void SetMediaPlayerVolume(int value) {
		// Flags 0 shows no system volume UI. The call changes the music stream for the whole
		// device, not just this player.
		systemAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
	}

	@Override
	public int GetMediaPlayerVolume() {
        // Reports the current music stream level, in the same range that GetMaxMediaPlayerVolume
        // bounds.
        return systemAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public MediaPlayer GetMediaPlayer() {
        return this.mediaPlayer;
	}

    @Override
    public ArrayList<SongData> GetSongsList() {
        // Returns the filtered list when it has songs, and otherwise the full list, so a filter
        // that matches nothing falls back to every song.
        ArrayList<SongData> filterList =  this.playlistRowAdapter.GetFilterSongsList();
        return (filterList != null && filterList.size() > 0) ? filterList : this.songsDataArrayList;
    }

	@Override
	public int GetMaxMediaPlayerVolume() {
        return systemAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

    /**
     * Only pauses: it does nothing unless a file is loaded and playing. OpenYoutubeVideo uses it
     * to silence the music before the video starts.
     */
    @Override
    public void PressedStartPauseButton(boolean startAction) {
        // Pause the audio if it is currently playing
        if(mediaPlayer != null && audioFile != null && isFileLoaded && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mainButton.ExchangeButtonSelector(false);
            isPausePressed = true;
        }
    }
}
