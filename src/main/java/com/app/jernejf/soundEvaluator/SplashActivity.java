package com.app.jernejf.soundEvaluator;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Splash activity is started as a first activity when application starts. It shows a short banner and asks for required permissions for application to run.<br>
 *     Following is a list of required permissions:
 *     <ul>
 *         <li>Read external storage</li>
 *         <li>Record audio</li>
 *     </ul>
 */
public class SplashActivity extends Activity {
    /**
     * Splash screen display duration in ms
     */
    private final int SPLASH_SCREEN_DISPLAY_LENGTH = 2000;

    /**
     * Variable for checking if application is running
     */
    private boolean isRunning = true;

    /**
     * Progress counter
     */
    private int counter = 0;

    /**
     * Permission request code
     */
    private final int PERMISSIONS_REQUEST = 100;

    /**
     * Variable telling state of access right to use external storage
     */
    private boolean isGrantedReadExternalStorage = false;

    /**
     * Variable telling state of access right for using microphone
     */
    private boolean isGrantedRecordAudio = false;

    /**
     * Variable for storing permission check result on each run; volatile, as the splash thread
     * waits on it
     */
    private volatile boolean isChecked = false;

    /**
     * Variable for counting requests for permissions
     */
    private int permissionCounter = 0;

    /**
     * Variable telling that the activity was left (back pressed or recreated); the splash thread
     * then ends and opens nothing
     */
    private volatile boolean isLeft = false;

    /**
     * Default method called when activity starts
     *
     * @param savedInstanceState Bundle object containing the activity's previous state, null if the activity is being
     *                           started for the first time
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // The returned value is true when at least one of the permissions is not yet held. It is
        // false when both were already granted, and in that case no request dialog is shown.
        final boolean isRequested = requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
        final TextView applicationVersion = (TextView) findViewById(R.id.applicationVersionText);
        applicationVersion.setText(String.format("v%s", getApplicationContext().getString(R.string.applicationVersion)));
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Background thread that waits for the permission outcome, runs the progress animation and
        // then opens MainActivity.
        final Thread timer = new Thread() {
            @Override
            public void run() {
                // When nothing was missing, the loop ends on its first pass. Otherwise it keeps
                // spinning until onRequestPermissionsResult sets isChecked, or the activity is left.
                try {
                    /* Check all required permissions */
                    while (!SplashActivity.this.isChecked && !SplashActivity.this.isLeft) {
                        //Check if permissions are checked
                        if (!isRequested) {
                            SplashActivity.this.isChecked = true;
                        }
                    }

                    // && binds tighter than ||, so this continues when both flags are granted or
                    // when nothing was missing at start. Anything else exits the process, unless the
                    // activity was left.
                    if (SplashActivity.this.isGrantedReadExternalStorage && SplashActivity.this.isGrantedRecordAudio || !isRequested) {

                        while (isRunning && !SplashActivity.this.isLeft) {
                            SplashActivity.this.counter++;
                            // counter / 2000 * 100, so counter 500 gives 25 and counter 2000 gives
                            // 100.
                            int procentage = (int) (((double) SplashActivity.this.counter / (double) SPLASH_SCREEN_DISPLAY_LENGTH) * 100.0);
                            progressBar.setProgress(procentage);
                            // Ends after 2000 iterations. Adding the sleeps below gives at least
                            // about 3295 ms: 1995 ms of 1 ms steps, 100 + 300 ms from the second
                            // block and 300 + 600 ms from the first.
                            if (SplashActivity.this.counter == SPLASH_SCREEN_DISPLAY_LENGTH) {
                                isRunning = false;
                            }

                            if (SplashActivity.this.counter == 200 || SplashActivity.this.counter == 270) {
                                sleep(150);
                            } else if (SplashActivity.this.counter == 250 || SplashActivity.this.counter == 300 || SplashActivity.this.counter == 310) {
                                sleep(200);
                            }

                            // Counter 500 takes this 50 ms branch, so the 500 check in the next
                            // branch is never reached.
                            if (SplashActivity.this.counter == 400 || SplashActivity.this.counter == 500) {
                                sleep(50);
                            } else if (SplashActivity.this.counter == 420 || SplashActivity.this.counter == 430 || SplashActivity.this.counter == 480 || SplashActivity.this.counter == 500) {
                                sleep(100);
                            } else {
                                sleep(1);
                            }
                        }
                    } else if (!SplashActivity.this.isLeft) {
                        isRunning = false;
                        // System.exit does not return, so the finally block below does not run on
                        // this path.
                        System.exit(0);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Also runs after an interruption, so MainActivity is opened even when the
                    // animation was cut short; not when the activity was left.
                    if (!SplashActivity.this.isLeft) {
                        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(mainIntent);
                        SplashActivity.this.finish();
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * Called when the activity is left or recreated: its splash thread ends without opening
     * MainActivity
     */
    @Override
    protected void onDestroy() {
        this.isLeft = true;
        super.onDestroy();
    }

    /**
     * Requests permissions from user
     *
     * @param permissionsAttribute List of permissions
     * @return Request status
     */
    public boolean requestPermissions(String[] permissionsAttribute) {
        // One entry per permission, in the order of the input array.
        ArrayList<Boolean> statusList = new ArrayList<Boolean>();

        for (int i = 0; i < permissionsAttribute.length; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusList.add(ContextCompat.checkSelfPermission(getApplicationContext(),
                        permissionsAttribute[i]) == PermissionChecker.PERMISSION_GRANTED ? true : false);
            } else {
                statusList.add(PermissionChecker.checkSelfPermission(getApplicationContext(),
                        permissionsAttribute[i]) == PermissionChecker.PERMISSION_GRANTED ? true : false);
            }
        }

        if (statusList.contains(false)) {

            // Both branches make the same request, so the rationale result for the first
            // permission does not change the outcome.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsAttribute[0])) {
                finalPermissionRequest(permissionsAttribute);
            } else {
                finalPermissionRequest(permissionsAttribute);
            }
        }

        // True when any permission is missing, which matches the condition for sending the request
        // above.
        return statusList.contains(false);
    }

    /**
     * Final permission request - asks the user for the given permissions
     */
    private void finalPermissionRequest(String[] permissionsAttribute) {
        // Requests every permission in the array, including ones already held. The answer arrives
        // in onRequestPermissionsResult with code 100.
        ActivityCompat.requestPermissions(SplashActivity.this, permissionsAttribute, PERMISSIONS_REQUEST);
    }

    /**
     * Shows a alert when permissions are not granted by user with an option to retry.
     *
     * @param permissionString The name of permission that is needed.
     */
    private void alertRetryRequestPermission(final String... permissionString) {
        String permissionAllow = String.format("%s %s?", R.string.permissionDeniedQuestion, permissionString[0]);
        new AlertDialog.Builder(getApplicationContext(), R.style.CustomAlertDialog)
                .setTitle(R.string.permissionsDeniedTitle)
                .setMessage(permissionAllow)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry runs the whole check and request again for the same permissions.
                        requestPermissions(permissionString);
                    }
                }).show();
    }

    /**
     * Callback for the result from requesting permissions
     *
     * @param requestCode  The request code passed in after requesting permissions
     * @param permissions  The requested permission that is being checked
     * @param grantResults Contains PERMISSION_GRANTED or PERMISSION_DENIED for each permission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 100 updates the flags. Any other code still reaches the isChecked assignment
        // below and releases the waiting thread.
        switch (requestCode) {
            case PERMISSIONS_REQUEST: //If request id match
                // A single result goes to storage on the first callback if storage is not yet
                // granted, and to audio otherwise. This follows the order of the array passed in
                // onCreate.
                if (grantResults.length == 1) {
                    if (this.permissionCounter == 0 && !this.isGrantedReadExternalStorage) {
                        this.isGrantedReadExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED ? true : false;
                    } else {
                        this.isGrantedRecordAudio = grantResults[0] == PackageManager.PERMISSION_GRANTED ? true : false;
                    }
                } else if (grantResults.length > 0) {
                    // Index 0 is read as storage and index 1 as audio, matching the request order
                    // READ_EXTERNAL_STORAGE, RECORD_AUDIO.
                    this.isGrantedReadExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED ? true : false;
                    this.isGrantedRecordAudio = grantResults[1] == PackageManager.PERMISSION_GRANTED ? true : false;
                } else {
                    // The platform delivers an empty array when the request is interrupted. Both
                    // permissions then count as denied.
                    this.isGrantedReadExternalStorage = false;
                    this.isGrantedRecordAudio = false;
                }
                this.permissionCounter++;
                break;
        }
        // Set after the flags so the splash thread leaves its wait loop with the results already
        // stored.
        this.isChecked = true;
    }
}
