/*
 * Launches SplashActivity and answers its permission request to check that it opens MainActivity
 * or exits. The controller, splash and timer fields tie the helpers together, and each Answer
 * needs a Launch before it. Launch builds the activity and takes as the timer the new thread whose
 * class belongs to SplashActivity. Answer installs a SecurityManager that refuses System.exit and
 * records its status, delivers the results, waits for the timer thread to end and then removes the
 * manager.
 */
package com.app.jernejf.soundEvaluator;

import android.Manifest;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash screen asks for the permissions, then opens the main screen, or closes the app
 * on a refusal. Its System.exit is trapped so that the test run goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The order matters: result index 0 is read as storage and index 1 as the microphone.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    private ActivityController<SplashActivity> controller;
    private SplashActivity splash;
    private Thread timer;

    private void Launch() {
        // A snapshot taken before setup means only threads the splash started are compared.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The class-name prefix also matches SplashActivity's inner and anonymous classes. If
            // several match, the last one found is kept.
            if (!before.contains(thread) && thread.getClass().getName().startsWith(SplashActivity.class.getName())) {
                timer = thread;
            }
        }
        // The trapped exit ends the thread with a SecurityException
        timer.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread tmpThread, Throwable tmpError) {
            }
        });
    }

    /**
     * Answers the permission request and waits for the splash screen to end.
     *
     * @return The status that the app exited with, or null when it did not exit
     */
    private Integer Answer(int... tmpResults) throws InterruptedException {
        // A one-element array lets the anonymous SecurityManager write the status, since it can
        // capture only effectively final locals.
        final Integer[] exitStatus = {null};
        // The permission checks are empty so that every other action is allowed, including
        // removing the manager in finally. Only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission tmpPermission) {
            }

            @Override
            public void checkPermission(Permission tmpPermission, Object tmpContext) {
            }

            @Override
            public void checkExit(int tmpStatus) {
                // The status is stored before the throw, because after the throw the exit never
                // happens.
                exitStatus[0] = tmpStatus;
                throw new SecurityException("exit trapped");
            }
        });
        try {
            // Answer(null) passes a null array and delivers nothing, for runs that need no answer.
            // Answer() passes an empty array, which is delivered.
            if (tmpResults != null) {
                // 100 is the request code that the splash used, as the first test checks.
                splash.onRequestPermissionsResult(100, PERMISSIONS, tmpResults);
            }
            // The wait is capped at 10 s, and the assert fails if the thread is still running
            // after that.
            timer.join(10000);
            assertFalse(timer.isAlive());
        } finally {
            // The manager is removed even when an assert fails, so later tests and the runner can
            // exit normally.
            System.setSecurityManager(null);
        }
        return exitStatus[0];
    }

    @Test
    public void SplashAsksForThePermissionsAndOpensTheMainScreenWhenGranted() throws Exception {
        Launch();
        assertEquals("v1.0", ((TextView) splash.findViewById(R.id.applicationVersionText)).getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertEquals(100, request.requestCode);

        // A null status means the grant path opened the main screen without calling exit.
        assertEquals(null, Answer(PERMISSION_GRANTED, PERMISSION_GRANTED));
        // The progress bar has reached its end before the main screen opens.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void PermissionsHeldAlreadyOpenTheMainScreenWithoutAsking() throws Exception {
        // The grant comes before Launch so the splash finds the permissions already held when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Launch();
        assertEquals(null, shadowOf(splash).getLastRequestedPermission());

        assertEquals(null, Answer(null));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Back during the animation leaves the app: the splash thread ends and opens nothing
        Launch();
        splash.onBackPressed();
        // The lifecycle is run as if the user had left. Answer(null) then only waits for the
        // thread to end.
        controller.pause().stop().destroy();
        assertEquals(null, Answer(null));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void ARefusalClosesTheApp() throws Exception {
        Launch();
        // A denial in either position ends the app with status 0.
        assertEquals(Integer.valueOf(0), Answer(PERMISSION_GRANTED, PERMISSION_DENIED));
        Launch();
        assertEquals(Integer.valueOf(0), Answer(PERMISSION_DENIED, PERMISSION_GRANTED));
        // An interrupted request answers with no results: both count as refused
        Launch();
        assertEquals(Integer.valueOf(0), Answer());
    }

    @Test
    public void OneResultAtATimeCountsForStorageFirstThenForTheMicrophone() throws Exception {
        Launch();
        // Storage alone is not enough
        assertEquals(Integer.valueOf(0), Answer(PERMISSION_GRANTED));
        // The private flags are read by reflection. A single result is taken as the storage
        // answer.
        assertTrue((Boolean) ReflectionHelpers.getField(splash, "isGrantedReadExternalStorage"));
        assertFalse((Boolean) ReflectionHelpers.getField(splash, "isGrantedRecordAudio"));

        // A later result naming only RECORD_AUDIO sets the microphone flag.
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PERMISSION_GRANTED});
        assertTrue((Boolean) ReflectionHelpers.getField(splash, "isGrantedRecordAudio"));
    }
}
