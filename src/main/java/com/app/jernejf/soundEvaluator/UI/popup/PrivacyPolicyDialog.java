/*
 * Shows the privacy policy page in a WebView inside an alert dialog with one OK button, plus a
 * progress indicator until the page finishes loading. Each Show call inflates a fresh layout,
 * starts loading the URL from Parameter, and builds and shows a new dialog, and the field keeps
 * only the latest WebView. getScreenWidth is a separate static helper that returns the display
 * width in pixels.
 */
package com.app.jernejf.soundEvaluator.UI.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.common.Parameter;

public class PrivacyPolicyDialog {

	private Context context;
	
	private WebView privacyPolicyView;
	
	public PrivacyPolicyDialog(Context tmpContext) {
		this.context = tmpContext;
	}
	
	@SuppressLint("InflateParams")
	public void Show() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.privacy_policy, null);
		this.privacyPolicyView = (WebView) contentView.findViewById(R.id.privacyPolicyWebView);
		this.privacyPolicyView.getSettings().setJavaScriptEnabled(true);
		final ProgressBar progress = (ProgressBar) contentView.findViewById(R.id.progressIndicator);
		// The client hides the indicator when loading ends; a repeated finish callback only hides
		// it again.
		this.privacyPolicyView.setWebViewClient(new WebViewClient() {
		    
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		this.privacyPolicyView.loadUrl(Parameter.GetPrivacyPolicyURL());
		AlertDialog.Builder privacyPolicyDialogBuilder = 
				new AlertDialog.Builder(this.context);
 
			privacyPolicyDialogBuilder.setTitle(R.string.privacyPolicy); 
			privacyPolicyDialogBuilder.setView(contentView);	
			// Set up the buttons
			privacyPolicyDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			
			final AlertDialog privacyPolicyDialog = privacyPolicyDialogBuilder.create();
			privacyPolicyDialog.show();
		  
			// The button exists only once the dialog has been shown, so this lookup must stay
			// after show or it returns null.
			Button positiveButton = privacyPolicyDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With the listener replaced, a click does nothing but close this dialog.
					privacyPolicyDialog.dismiss();
				}
			});
	}
	
	/**
	 * Returns the x size reported for the activity's default display, for example 1080 on a 1080
	 * by 1920 screen.
	 */
	public static int getScreenWidth(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size.x;
	}
	
}
