/*
 * Opens the privacy policy from the main activity's menu and checks the dialog's title, that its
 * WebView loaded the bundled policy page, and that this asset holds the policy heading. Finishing
 * the page load by hand hides the progress indicator, and the positive button dismisses the
 * dialog.
 */
package com.app.jernejf.soundEvaluator.UI.popup;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;
import com.app.jernejf.soundEvaluator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy policy dialog of the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {

    @Test
    public void ThePrivacyPolicyDialogShowsThePolicyPage() throws Exception {
        MainActivity activity = Player.Start();
        shadowOf(activity).clickMenuItem(R.id.privacyPolicyMenuItem);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy policy", shadowOf(dialog).getTitle().toString());
        WebView page = (WebView) dialog.findViewById(R.id.privacyPolicyWebView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy_policy.html", url);
        InputStream asset = activity.getAssets().open(url.substring("file:///android_asset/".length()));
        // The \\A delimiter makes the Scanner return the whole file as one token.
        assertTrue(new Scanner(asset, "UTF-8").useDelimiter("\\A").next().contains("<h1>Privacy policy</h1>"));

        // The spinner goes when the page has loaded; OK closes the dialog
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.GONE, dialog.findViewById(R.id.progressIndicator).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }
}
