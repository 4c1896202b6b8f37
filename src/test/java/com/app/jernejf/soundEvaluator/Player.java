package com.app.jernejf.soundEvaluator;

import android.Manifest;
import android.view.View;
import android.widget.ListView;

import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.service.AudioService;

import host.YoutubeSearchServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program for the tests as a user does, on the device stand-in whose media store holds
 * samples/music and whose YouTube search is the stand-in server, after clearing the static state that an earlier test left.
 */
public class Player {

    public static final File MUSIC = new File("samples/music");

    private static YoutubeSearchServer searchServer;

    public static MainActivity Start() throws IOException {
        ResetState();
        host.Device.Install(MUSIC);
        if (searchServer != null) {
            searchServer.Stop();
        }
        searchServer = YoutubeSearchServer.Start(new File("stubs/youtube-catalogue.tsv"), RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return mainActivity;
    }

    /**
     * Robolectric renews Android's static state for each test, not the program's.
     */
    public static void ResetState() {
        for (String field : new String[]{"settings", "databaseHelper", "infoPopup", "changableProgressDialog"}) {
            ReflectionHelpers.setStaticField(Parameter.class, field, null);
        }
        ReflectionHelpers.setStaticField(Parameter.class, "adsCounter", 0);
        Parameter.GetImagesMap().clear();
        AudioService.isServiceRunning = false;
        AudioService.serviceCount = 0;
    }

    /**
     * Taps row tmpPosition of the song list, as a user does.
     */
    public static void TapRow(MainActivity tmpActivity, int tmpPosition) throws InterruptedException {
        ListView playlist = (ListView) tmpActivity.findViewById(R.id.playlist);
        shadowOf(playlist).performItemClick(tmpPosition);
        AwaitSearch(playlist.getChildAt(tmpPosition));
    }

    /**
     * Counts the live threads that run code of the classes whose names start with tmpClassName.
     */
    public static long ThreadsRunning(final String tmpClassName) {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(tmpClassName))).count();
    }

    /**
     * Waits until the row's YouTube search, which shows its indicator while it runs in the
     * background, has handed its answer to the main thread.
     */
    public static void AwaitSearch(View tmpRow) throws InterruptedException {
        for (int i = 0; i < 1000 && tmpRow.findViewById(R.id.youtubeIndicator).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
