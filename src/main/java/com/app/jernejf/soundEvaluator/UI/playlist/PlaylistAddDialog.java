/*
 * Shows a text-input dialog for naming a new playlist and creates the playlist through
 * ProgressWorker when the positive button is pressed. CreatePlaylist trims the name and, when it
 * is empty, shows a toast and leaves the dialog open. Otherwise it runs the playlist-create
 * operation, notifies the IPlaylistCreationListener on a true result, hides the keyboard and
 * dismisses the dialog. When ads are active, an interstitial ad is loaded as the dialog opens, and
 * closing that ad loads another and runs CreatePlaylist.
 */
package com.app.jernejf.soundEvaluator.UI.playlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.playlist.action.IPlaylistCreationListener;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.progress.ProgressWorker;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerObject;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

public class PlaylistAddDialog {

	private Context context;
	private EditText input;
	private Toast toast;
	private String inputText;
	private AlertDialog inputDialog;
	private InputMethodManager inputManager;
	private IPlaylistCreationListener playlistCreationListener;

	private InterstitialAd interstitialAd;

	public PlaylistAddDialog(Context tmpContext,
			InputMethodManager tmpInputManager) {
		this.context = tmpContext;
		this.inputManager = tmpInputManager;
	}

	public void SetActionListener(IPlaylistCreationListener tmpPlaylistCreationListener){
		this.playlistCreationListener = tmpPlaylistCreationListener;
	}
	
	public void Show() {

		input = new EditText(context);
		// Plain text with keyboard suggestions turned off.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		AlertDialog.Builder inputDialogBuilder = new AlertDialog.Builder(
				context);

		inputDialogBuilder.setTitle(R.string.createPlaylistMenuItemDialogTitle);
		inputDialogBuilder.setView(input);

		// negative button
		inputDialogBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					// Hides the keyboard before the dialog closes on Cancel.
					public void onClick(DialogInterface dialog, int whichButton) {

						// hide keyboard
						inputManager.hideSoftInputFromWindow(
								input.getWindowToken(), 0);

					}
				});

		// positive button
		inputDialogBuilder.setPositiveButton(R.string.create,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		// set focus change listener
		input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Forces the soft keyboard open whenever the field gains focus, which is why each
				// closing path hides it again.
				if (hasFocus) {
					inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							0);
				}

			}

		});

		if (Parameter.IsAdMobActive()) {

			interstitialAd = new InterstitialAd(context);
			// The context is cast to Activity here, so with ads active the dialog must be built
			// from an Activity.
			interstitialAd.setAdUnitId(((Activity) context).getString(R.string.createPlaylistInterstitialUnitId));
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Loads the next ad before creating the playlist from the current text.
					RequestInterstitial();
					CreatePlaylist();
				}
			});
			
			RequestInterstitial();
		}
		
		
		inputDialog = inputDialogBuilder.create();
		inputDialog.show();

		// Replacing the positive button's listener after show() stops the automatic dismiss, so an
		// empty name keeps the dialog open for another try.
		inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				
						if (Parameter.IsAdMobActive()) {
							CreatePlaylist();
						}else{
							CreatePlaylist();
						}
					}
				});
	}

	private void RequestInterstitial() {

		// Does nothing when no ad object was created, i.e. when ads were inactive at Show.
		if (interstitialAd != null) {

			AdRequest adRequest = new AdRequest.Builder()
					.build();

			interstitialAd.loadAd(adRequest);
		}
	}

	private void ShowInterstitialAd() {

		// hide the keyboard
		inputManager
				.hideSoftInputFromWindow(input.getWindowToken(), 0);

		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}else{
			CreatePlaylist();
		}
	}

	private void CreatePlaylist() {

		// Whitespace-only input such as "   " trims to empty and gets the toast instead of a
		// create call.
		inputText = input.getText().toString().trim();

		if (TextUtils.isEmpty(inputText)) {

			toast = Toast.makeText(context, R.string.playlistEmtyString,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		} else {

			HashMap<Object, Object> operationHashMap = new HashMap<Object, Object>();
			operationHashMap.put(ProgressWorkerObject.PlaylistTitle,
					this.inputText);

			// The operation's result comes back as an Object; only a non-null true reaches the
			// listener, while the keyboard is hidden and the dialog dismissed whatever the result.
			Boolean result = (Boolean) ProgressWorker.Show(context,
					ProgressWorkerType.PlaylistCreateOperation,
					operationHashMap, true);

			if (result != null) {
				if (result) {
					if (this.playlistCreationListener != null) {
						this.playlistCreationListener.OnConfirm(result);
					}
				}
			}
			// hide soft input
			inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
			// dismiss dialog
			inputDialog.dismiss();
			
			Parameter.FreeMemory();
			
		}
	}
}
