/*
 * Builds a centered popup whose panel gets one tappable text row per added item. The constructor
 * inflates the panel and sets up the window once. Each addItem call then inflates a row, picks its
 * icon from the item's action and wires the item's listener. Callers add items, call show with any
 * view from the target window, and close it with dismiss, since a row click runs only the item's
 * own listener.
 */
package com.app.jernejf.soundEvaluator.UI.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.popup.enums.PopupItemAction;

public class AddSongPopup {

	private Context context;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private LinearLayout panel;

	public AddSongPopup(Context tmpContext) {
		this.context = tmpContext;
		this.InitializePopup();
	}

	@SuppressLint("InflateParams") 
	private void InitializePopup() {
		this.popupWindow = new PopupWindow(context);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root size attributes are not applied; the
		// window size is set explicitly below.
		this.panel = (LinearLayout) this.inflater.inflate(R.layout.popup_panel, null);
		this.popupWindow.setContentView(panel);
		this.popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Outside touches are delivered to the popup and it takes focus, so it can react to taps
		// elsewhere and to key input.
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);
	}

	@SuppressLint("InflateParams") 
	public void addItem(AddSongPopupItem item) {
		TextView textView = (TextView) this.inflater.inflate(R.layout.popup_panel_item, null);
		// The gap between icon and text is 8 pixels, not density-scaled.
		textView.setCompoundDrawablePadding(8);
		// AddSingleAudioFile gets the music note and AddAudioFolder the folder icon. Any other
		// action, such as None, leaves the row without an icon.
		if (item.GetPopupItemEnum()==PopupItemAction.AddSingleAudioFile) {
			textView.setCompoundDrawablesWithIntrinsicBounds(this.context.getResources().getDrawable(R.drawable.music_note), null, null, null);
		} else if (item.GetPopupItemEnum()==PopupItemAction.AddAudioFolder) {
			textView.setCompoundDrawablesWithIntrinsicBounds(this.context.getResources().getDrawable(R.drawable.audio_folder), null, null, null);
		}
		textView.setText(item.getTitleText());
		textView.setOnClickListener(item.GetOnPopupItemClickListener());
		panel.addView(textView);
	}

	public void show(View v) {
		// The view only identifies the window; the popup is placed at that window's center with no
		// offset.
		this.popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		this.popupWindow.dismiss();
	}

}
