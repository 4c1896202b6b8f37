/*
 * Shows a now-playing details popup for one song: title, artist, album, formatted duration,
 * playlist title, cover image and a play or pause indicator. The constructor inflates the info
 * layout once, keeps its child views and applies the front-panel font. SetSongData fills those
 * views, and show and dismiss display or close the popup centered. Cover bitmaps are decoded from
 * the song's icon path at most once and stored in the shared image map from Parameter, including
 * failed decodes.
 */
package com.app.jernejf.soundEvaluator.UI.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.Utility;
import com.app.jernejf.soundEvaluator.common.data.SongData;
import com.google.android.gms.ads.AdView;

public class InfoPopup {

	private Context context;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private LinearLayout panel;
	private TextView titleTextView;
	private TextView artistTextView;
	private TextView albumTextView;
	private TextView durationTextView;
	private TextView playlistTitleTextView;
	private ImageView iconImageView;
	private ImageView activityIcon;

	public InfoPopup(Context tmpContext) {
		this.context = tmpContext;
		this.InitializePopup();
	}

	@SuppressLint("InflateParams")
	private void InitializePopup() {
		this.popupWindow = new PopupWindow(context);
		this.popupWindow.setAnimationStyle(R.style.PopupAnimation);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.panel = (LinearLayout) this.inflater.inflate(R.layout.info, null);
        
        // Views are looked up once and kept, so each SetSongData call only sets values. The layout
        // must contain these ids, or the setTypeface calls below throw.
        this.iconImageView = (ImageView) this.panel.findViewById(R.id.playlistAudioIcon);
        this.activityIcon = (ImageView) this.panel.findViewById(R.id.activityIcon);
        
        this.titleTextView = (TextView) this.panel.findViewById(R.id.songTitle);
        this.titleTextView.setTypeface(Parameter.GetFrontPanelFontFamily(this.context), Typeface.BOLD);
        this.artistTextView = (TextView) this.panel.findViewById(R.id.songArtist);
        this.artistTextView.setTypeface(Parameter.GetFrontPanelFontFamily(this.context), Typeface.NORMAL);
        this.albumTextView = (TextView) this.panel.findViewById(R.id.songAlbum);
        this.albumTextView.setTypeface(Parameter.GetFrontPanelFontFamily(this.context), Typeface.NORMAL);
        this.durationTextView = (TextView) this.panel.findViewById(R.id.songDuration);
        this.durationTextView.setTypeface(Parameter.GetFrontPanelFontFamily(this.context), Typeface.NORMAL);
        this.playlistTitleTextView = (TextView) this.panel.findViewById(R.id.playlistTitle);
        this.playlistTitleTextView.setTypeface(Parameter.GetFrontPanelFontFamily(this.context), Typeface.NORMAL);
        
		AdView infoAdView = (AdView)this.panel.findViewById(R.id.infoAdView);
		if (infoAdView!=null) {
			if (Parameter.IsAdMobActive() == true) {
				infoAdView.setVisibility(View.GONE);
			} else {
				infoAdView.setVisibility(View.GONE);
			}
		}
				
		this.popupWindow.setContentView(this.panel);
		this.popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Outside touches are not delivered to the popup, so it is closed through dismiss rather
		// than by tapping elsewhere.
		this.popupWindow.setOutsideTouchable(false);
		this.popupWindow.setFocusable(true);
		// A known screen width replaces the wrap-content width; for example 1080 makes the popup
		// 1080 pixels wide. A value of 0 or less keeps wrap content.
		if (Parameter.GetScreenWidth()>0) {
			this.popupWindow.setWidth(Parameter.GetScreenWidth());
		}
	}
	
	public void SetSongData(SongData songData, boolean isPausePressed) {
		// A null song leaves whatever the views showed before.
		if (songData==null) return;
        this.titleTextView.setText(songData.getTitle());
        this.artistTextView.setText(songData.getArtist());
        this.albumTextView.setText(songData.getAlbum());
        this.durationTextView.setText(Utility.GetDurationString(songData.getDuration()));
        this.playlistTitleTextView.setText(songData.getPlaylistTitle());
        
        // With no icon path the default music note is shown and the cache is not touched.
        if (songData.getIconPath()==null) {
        	this.iconImageView.setImageResource(R.drawable.music_note);
        } else {
        	// The cache is keyed by path, and a failed decode is stored as null so the file is not
        	// read again. For example, a missing file decodes to null on the first call and shows
        	// the music note; a second call with that path skips decoding and shows the note
        	// directly.
        	if (!Parameter.GetImagesMap().containsKey(songData.getIconPath())) {
	        	Bitmap image = BitmapFactory.decodeFile(songData.getIconPath());
	        	if (image!=null) {
	        		Parameter.GetImagesMap().put(songData.getIconPath(), image);
	        	} else {
	        		Parameter.GetImagesMap().put(songData.getIconPath(), null);
	        	}
        	}
        	if (Parameter.GetImagesMap().get(songData.getIconPath())==null) {
        		this.iconImageView.setImageResource(R.drawable.music_note);
        	} else {
            	this.iconImageView.setImageBitmap(Parameter.GetImagesMap().get(songData.getIconPath()));
        	}
        }
        
        // True shows the paused icon, false the playing icon.
        if (isPausePressed==true) {
        	this.activityIcon.setImageResource(R.drawable.paused);
        } else {
        	this.activityIcon.setImageResource(R.drawable.playing);
        }
	}

	public void show(View v) {
		this.popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		this.popupWindow.dismiss();
	}
}
