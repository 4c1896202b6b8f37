package com.app.jernejf.soundEvaluator.UI.playlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.playlist.action.IMessageDialogListener;
import com.app.jernejf.soundEvaluator.UI.playlist.enums.MessageDialogType;

/**
 * Alert dialog with a title, a message and an icon by its type. A question asks with OK and
 * Cancel; the other types only inform with OK.
 */
public class MessageDialog {

	private Context context;

	public MessageDialog(Context tmpContext) {
		this.context = tmpContext;
	}

	/**
	 * @param tmpMessageDialogListener Told which button was pressed, may be null
	 * @param tmpMessageDialogType     Type of the message, chooses the icon and the buttons
	 * @param tmpTitle                 Title of the dialog
	 * @param tmpMessage               Message of the dialog
	 */
	public void Show(final IMessageDialogListener tmpMessageDialogListener, MessageDialogType tmpMessageDialogType,
			String tmpTitle, String tmpMessage) {

		AlertDialog.Builder messageDialogBuilder = new AlertDialog.Builder(context);

		messageDialogBuilder.setTitle(tmpTitle);
		messageDialogBuilder.setMessage(tmpMessage);

		switch (tmpMessageDialogType) {
			case Question:
				messageDialogBuilder.setIcon(android.R.drawable.ic_menu_help);
				break;
			case Error:
				messageDialogBuilder.setIcon(android.R.drawable.stat_notify_error);
				break;
			case Warning:
				messageDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
				break;
			default:
				messageDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
				break;
		}

		messageDialogBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (tmpMessageDialogListener != null) {
							tmpMessageDialogListener.OnPositiveButtonClick();
						}
					}
				});

		// Only a question can be declined.
		if (tmpMessageDialogType == MessageDialogType.Question) {
			messageDialogBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (tmpMessageDialogListener != null) {
								tmpMessageDialogListener.OnNegativeButtonClick();
							}
						}
					});
		}

		messageDialogBuilder.create().show();
	}
}
