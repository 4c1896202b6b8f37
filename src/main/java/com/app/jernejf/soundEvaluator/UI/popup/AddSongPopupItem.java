/*
 * Holds the label, click listener and action kind that AddSongPopup reads to build one row. The
 * action decides which icon the row shows.
 */
package com.app.jernejf.soundEvaluator.UI.popup;

import android.view.View;

import com.app.jernejf.soundEvaluator.UI.popup.enums.PopupItemAction;

public class AddSongPopupItem {
	
	private String titleText;
	private View.OnClickListener onPopupItemClickListener;
	/**
	 * The constructor always overwrites this default, so passing null stores null, which matches
	 * neither icon case.
	 */
	private PopupItemAction popupItemEnum = PopupItemAction.None;
	
	public AddSongPopupItem(String titleText, View.OnClickListener tmpOnPopupItemClickListener,
			PopupItemAction popupItemEnum) {
		this.titleText = titleText;
		this.onPopupItemClickListener = tmpOnPopupItemClickListener;
		this.popupItemEnum = popupItemEnum;
	}
	
	public String getTitleText() {
		return this.titleText;
	}
	
	public View.OnClickListener GetOnPopupItemClickListener() {
		return this.onPopupItemClickListener;
	}
	
	public PopupItemAction GetPopupItemEnum() {
		return this.popupItemEnum;
	}
}
