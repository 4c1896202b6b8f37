/*
 * Shows a dialog for tuning an android.media.audiofx.Equalizer and the player volume, and saves
 * the preset and band levels to SharedPreferences when Save is pressed. Show inflates the layout
 * and fills a preset wheel from the equalizer. It then builds a frequency header and a slider row
 * for each band, keeps the sliders in bandProgressArray in band order, restores the saved levels,
 * and fills a volume wheel through the registered IMusicPlayerListener. Sliders and wheels change
 * the equalizer and the volume as soon as they move. Only the Save button writes to the settings,
 * reading the preset, the slider progress and the level range at that moment. Each slider's
 * progress is the band level minus the bottom of the equalizer's level range.
 */
package com.app.jernejf.soundEvaluator.UI.playlist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.action.IMusicPlayerListener;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class EqualizerDialog {

	private Context context;
	private Equalizer equalizer;
	/**
	 * Sliders in band order, so index i is band i; saving and SetBandsValues both use the index as
	 * the band number and as the "band_" key suffix.
	 */
	private ArrayList<SeekBar> bandProgressArray;
	private SharedPreferences sharedSettings;
	/**
	 * Supplies and sets the media player volume; Show reads the maximum volume from it
	 * unconditionally, so RegisterMusicPlayerListerner must be called before Show.
	 */
	private IMusicPlayerListener musicPlayerListerner;

	/**
	 * The equalizer may be null; Show then skips the preset and band sections and builds only the
	 * volume wheel.
	 */
	public EqualizerDialog(Context tmpContext, Equalizer tmpEqualizer,
			SharedPreferences tmpSharedSettings) {
		this.context = tmpContext;
		this.equalizer = tmpEqualizer;
		this.bandProgressArray = new ArrayList<SeekBar>();
		this.sharedSettings = tmpSharedSettings;
	}

	public void RegisterMusicPlayerListerner(
			IMusicPlayerListener tmpMusicPlayerListerner) {
		this.musicPlayerListerner = tmpMusicPlayerListerner;
	}

	@SuppressLint("InflateParams")
	public void Show() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(R.layout.equalizer_component,
				null);

		LinearLayout equalizerComponent = (LinearLayout) contentView
				.findViewById(R.id.equalizerComponent);

		LinearLayout effectsWrapperComponent = (LinearLayout) equalizerComponent
				.findViewById(R.id.effectsWrapperComponent);

		if (equalizer != null) {

			LinearLayout presetsWrapperComponent = (LinearLayout) effectsWrapperComponent
					.findViewById(R.id.presetsWrapperComponent);

			// Presets Adapter
			WheelView presetsSpinner = (WheelView) presetsWrapperComponent
					.findViewById(R.id.presets);

			int presetsNumber = equalizer.getNumberOfPresets();
			ArrayList<String> presetsNames = new ArrayList<String>();

			for (short presetIndex = 0; presetIndex < presetsNumber; presetIndex++) {
				// Names are padded with a space on each side for display; list position equals the
				// preset index, so the selected wheel item can be cast straight back to a preset
				// number.
				presetsNames.add(String.format(" %s ",
						equalizer.getPresetName(presetIndex)));
			}

			// With no presets the wheel is left without an adapter, a saved selection or a scroll
			// listener.
			if (presetsNames.size() > 0) {

				String[] presetsNamesArray = presetsNames
						.toArray(new String[presetsNames.size()]);

				ArrayWheelAdapter<String> presetsAdapter = new ArrayWheelAdapter<String>(
						context, presetsNamesArray);
				presetsAdapter.setTextSize(13);
				presetsSpinner.setViewAdapter(presetsAdapter);
				presetsSpinner.setVisibleItems(3);
				// Restores the preset index saved under "presetSetting", defaulting to the first
				// preset when nothing was saved.
				presetsSpinner.setCurrentItem(sharedSettings.getInt(
						"presetSetting", 0));
				presetsSpinner.addScrollingListener(new OnWheelScrollListener() {

					@Override
					public void onScrollingStarted(WheelView wheel) {

					}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						// apply the selected preset
						equalizer.usePreset((short) wheel.getCurrentItem());

						// set the new bands levels to the UI
						SetBandsValues();

						// apply the selected preset again, as moving the
						// seekbars changes the band levels
						equalizer.usePreset((short) wheel.getCurrentItem());

					}
				});

			}

			final short bandsNumber = equalizer.getNumberOfBands();
			// Band level range in millibels, e.g. [-1500, 1500]; it is read once and shared by
			// every slider and label built below.
			final short minEQLevel = equalizer.getBandLevelRange()[0];
			final short maxEQLevel = equalizer.getBandLevelRange()[1];

			LinearLayout bandsWrapperComponent = (LinearLayout) equalizerComponent
					.findViewById(R.id.bandsWrapperComponent);

			ScrollView bandsScroller = (ScrollView) bandsWrapperComponent
					.findViewById(R.id.bandsComponentScroller);

			LinearLayout bandsComponent = (LinearLayout) bandsScroller
					.findViewById(R.id.bandsComponent);

			for (short i = 0; i < bandsNumber; i++) {

				// Final copy of the loop index so that each slider's listener targets its own
				// band.
				final short band = i;

				// add the columns header (the frequency)
				LinearLayout rowHeader = new LinearLayout(context);
				rowHeader.setOrientation(LinearLayout.HORIZONTAL);

				TextView bandName = new TextView(context);
				LinearLayout.LayoutParams bandNameLayoutParameters = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				bandNameLayoutParameters.weight = 1;
				bandName.setLayoutParams(bandNameLayoutParameters);
				bandName.setGravity(Gravity.CENTER);

				// getCenterFreq reports milliHertz; integer division gives whole Hertz, e.g. 60000
				// becomes 60 Hz.
				int frequency = equalizer.getCenterFreq(band) / 1000;
				bandName.setText(String.format("%s Hz", frequency));
				bandName.setTextSize(13);

				rowHeader.addView(bandName);

				bandsComponent.addView(rowHeader);

				// add the columns body (the slider for the minLevel - current
				// level - maxLevel)
				LinearLayout rowBody = new LinearLayout(context);
				rowBody.setOrientation(LinearLayout.HORIZONTAL);

				TextView minEQLevelTextView = new TextView(context);
				minEQLevelTextView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Millibels divided by 100 give decibels, truncated, e.g. -1500 is shown as -15
				// dB.
				minEQLevelTextView.setText((minEQLevel / 100) + " dB");
				minEQLevelTextView.setPadding(0, 15, 0, 0);
				minEQLevelTextView.setTextSize(11);

				TextView maxEQLevelTextView = new TextView(context);
				maxEQLevelTextView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				maxEQLevelTextView.setText((maxEQLevel / 100) + " dB");
				maxEQLevelTextView.setPadding(0, 15, 0, 0);
				maxEQLevelTextView.setTextSize(11);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.weight = 1;

				final SeekBar soundSeekbar = new SeekBar(context);
				soundSeekbar.setLayoutParams(layoutParams);
				// Progress runs from 0 to the width of the range, e.g. 3000 for [-1500, 1500].
				soundSeekbar.setMax(maxEQLevel - minEQLevel);

				// The saved value is a millibel level, as MainActivity applies it. The key is "band_"
				// plus the band number, e.g. "band_0".
				int bandValue = sharedSettings.getInt(
						String.format("band_%s", band), 0);

				// Stored as an offset above the minimum: a saved 300 with minimum -1500 gives
				// progress 1800; a missing key reads 0, which is mid-range for a symmetric range.
				soundSeekbar.setProgress(bandValue - minEQLevel);
				soundSeekbar.setSecondaryProgress(100);
				soundSeekbar.setPadding(26, 0, 26, 0);

				soundSeekbar
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								// Converts progress back to a level, e.g. 1800 + (-1500) = 300
								// millibels; fromUser is ignored, so progress set from code also
								// retunes the equalizer.
								equalizer.setBandLevel(band,
										(short) (minEQLevel + progress));
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
							}
						});

				// add the seekbar to the seekbars list
				if (!bandProgressArray.contains(soundSeekbar)) {
					bandProgressArray.add(soundSeekbar);
				}

				rowBody.addView(minEQLevelTextView);
				rowBody.addView(soundSeekbar);
				rowBody.addView(maxEQLevelTextView);

				bandsComponent.addView(rowBody);

			}

		}

		// The sliders already hold the saved levels, so their listeners don't fire again: the
		// saved levels are given to the equalizer here.
		SetBandsValuesOnLoad();

		final int volumeMax = musicPlayerListerner.GetMaxMediaPlayerVolume();

		ArrayList<String> volumeLevelsList = new ArrayList<String>();

		// One entry per level from 0 to the maximum inclusive, e.g. a maximum of 15 gives 16
		// entries, so an entry's index equals its volume level.
		for (short volumeLevel = 0; volumeLevel <= volumeMax; volumeLevel++) {
			volumeLevelsList.add(String.format(" Level %s ", volumeLevel));
		}

		LinearLayout volumeWrapperComponent = (LinearLayout) effectsWrapperComponent
				.findViewById(R.id.volumeWrapperComponent);

		// Volume Adapter
		WheelView volumeSpinner = (WheelView) volumeWrapperComponent
				.findViewById(R.id.volume);

		if (volumeLevelsList.size() > 0) {

			String[] volumeLevelsArray = volumeLevelsList
					.toArray(new String[volumeLevelsList.size()]);

			ArrayWheelAdapter<String> volumeAdapter = new ArrayWheelAdapter<String>(
					context, volumeLevelsArray);

			volumeAdapter.setTextSize(13);

			volumeSpinner.setViewAdapter(volumeAdapter);
			volumeSpinner.setVisibleItems(3);

			if (musicPlayerListerner != null) {
				// Selects the current volume by index, relying on index and level being equal.
				volumeSpinner.setCurrentItem(musicPlayerListerner
						.GetMediaPlayerVolume());
			}

			volumeSpinner.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					if (musicPlayerListerner != null) {
						// The selected index is passed on as the volume level.
						musicPlayerListerner.SetMediaPlayerVolume(wheel
								.getCurrentItem());
					}
				}

			});

		}

		AlertDialog.Builder equalizerDialogBuilder = new AlertDialog.Builder(
				context);

		equalizerDialogBuilder.setTitle(R.string.equalizer);
		equalizerDialogBuilder.setView(contentView);

		// negative button
		equalizerDialogBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					// Cancel persists nothing; band levels and volume applied while the controls
					// moved stay in effect.
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		// positive button
		equalizerDialogBuilder.setPositiveButton(R.string.save,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		final AlertDialog equalizerDialog = equalizerDialogBuilder.create();
		equalizerDialog.show();

		// The Save handler is attached after show() because getButton returns null until the
		// dialog is shown; replacing the button's click listener also stops the automatic dismiss,
		// hence the explicit dismiss below.
		equalizerDialog.getButton(AlertDialog.BUTTON_POSITIVE)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// persist the preset in the shared settings; with no equalizer there is none
						if (equalizer != null) {
							// Saves the preset the equalizer reports at save time, which the
							// preset wheel restores from next time.
							sharedSettings.edit()
									.putInt("presetSetting",
											equalizer.getCurrentPreset()).apply();
						}

						// persist the bands levels
						if (bandProgressArray.size() > 0) {

							// Each band is stored as progress plus the range minimum, i.e. back in
							// millibels, under "band_" plus the index, matching the keys read when
							// the dialog opens.
							for (short i = 0; i < bandProgressArray.size(); i++) {

								sharedSettings
										.edit()
										.putInt(String.format("band_%s", i),
												bandProgressArray.get(i)
														.getProgress() + equalizer.getBandLevelRange()[0]).apply();
							}
						}

						equalizerDialog.dismiss();

					}
				});
	}

	/**
	 * Copies the saved level of each band onto its slider, as the offset above the minimum, and
	 * onto the equalizer; with no sliders it does nothing.
	 */
	private void SetBandsValuesOnLoad() {

		if (bandProgressArray.size() > 0) {
			for (short i = 0; i < bandProgressArray.size(); i++) {

				int bandValue = sharedSettings.getInt(
						String.format("band_%s", i), 0);

				// Example: a saved 300 with minimum -1500 sets progress 1800 and band level 300; a
				// band never saved is set to 0.
				bandProgressArray.get(i).setProgress(bandValue - equalizer.getBandLevelRange()[0]);
				equalizer.setBandLevel(i, (short) bandValue);
			}
		}
	}

	/**
	 * Reads each band's current level from the equalizer and moves its slider to match, used after
	 * a preset is applied; each progress change runs the slider's listener, which writes the same
	 * level back to the equalizer.
	 */
	private void SetBandsValues() {

		if (bandProgressArray.size() > 0) {
			for (short i = 0; i < bandProgressArray.size(); i++) {

				// the seekbar progress is the level above the minimum level
				bandProgressArray.get(i).setProgress(
						equalizer.getBandLevel(i)
								- equalizer.getBandLevelRange()[0]);
			}
		}
	}

}
