/*
 * Shows a dialog listing every playlist from the database with checkboxes and deletes the checked
 * ones after a confirmation. The positive button asks PlaylistDeleteAdapter for the checked
 * playlists. With none checked it shows an information message; otherwise it asks a question whose
 * positive answer runs the playlist-delete operation through ProgressWorker. Only a true result
 * closes the dialog and passes the deleted playlists to the IPlaylistDeleteListener.
 */
package com.app.jernejf.soundEvaluator.UI.playlist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.playlist.action.IMessageDialogListener;
import com.app.jernejf.soundEvaluator.UI.playlist.action.IPlaylistDeleteListener;
import com.app.jernejf.soundEvaluator.UI.playlist.enums.MessageDialogType;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.PlaylistData;
import com.app.jernejf.soundEvaluator.common.progress.ProgressWorker;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerObject;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerType;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistDeleteDialog {

	private Context context;
	private PlaylistDeleteAdapter playlistDeleteAdapter;
	private IPlaylistDeleteListener playlistDeleteListener;


	public PlaylistDeleteDialog(Context tmpContext) {
		this.context = tmpContext;
	}

	public void SetActionListener(
			IPlaylistDeleteListener tmpPlaylistDeleteListener) {
		this.playlistDeleteListener = tmpPlaylistDeleteListener;
	}

	@SuppressLint("InflateParams")
	public void Show() {

		AlertDialog.Builder inputDialogBuilder = new AlertDialog.Builder(
				context);

		inputDialogBuilder.setTitle(R.string.playlistDeleteDialog);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View contentView = inflater.inflate(
				R.layout.playlist_delete_content, null);
		ListView list = (ListView) contentView
				.findViewById(R.id.deletePlaylistArray);

		// Playlists are read from the database each time Show runs, so the list reflects the
		// current data.
		ArrayList<PlaylistData> playlistDataList = Parameter.GetDatabaseHelper()
				.GetPlaylistsData();

		// adapter
		playlistDeleteAdapter = new PlaylistDeleteAdapter(context,
				playlistDataList);

		// set the adapter
		list.setAdapter(playlistDeleteAdapter);

		inputDialogBuilder.setView(contentView);

		// negative button
		inputDialogBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		// positive button
		inputDialogBuilder.setPositiveButton(R.string.delete,
				new DialogInterface.OnClickListener() {
					// Placeholder so a Delete button exists; its handler is replaced after show().
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		final AlertDialog inputDialog = inputDialogBuilder.create();
		inputDialog.show();

		// Replacing the listener after show() stops the automatic dismiss, so the dialog stays
		// open when nothing is checked, the question is declined or deletion does not succeed.
		inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Read at click time, so it holds every check made so far.
						final ArrayList<PlaylistData> playlistsDataList = playlistDeleteAdapter
								.GetPlaylistDeleteDataList();

						// check if playlists are selected
						if (playlistsDataList != null
								&& playlistsDataList.size() > 0) {

							MessageDialog dialog = new MessageDialog(context);

							dialog.Show(new IMessageDialogListener() {

								@Override
								public void OnPositiveButtonClick() {

									HashMap<Object, Object> operationHashMap = new HashMap<Object, Object>();
									operationHashMap.put(
											ProgressWorkerObject.PlaylistsData,
											playlistsDataList);

									Boolean result = (Boolean) ProgressWorker
											.Show(context,
													ProgressWorkerType.PlaylistDeleteOperation,
													operationHashMap, true);

									// A null or false result leaves the dialog open and the
									// listener uncalled.
									if (result != null) {
										if (result) {

											inputDialog.dismiss();
											
											if(playlistDeleteListener != null){
												playlistDeleteListener.OnConfirm(result, playlistsDataList);
											}											
										}
									}
								}

								// Declining leaves both the selection and the delete dialog as
								// they are.
								@Override
								public void OnNegativeButtonClick() {

								}
							}, MessageDialogType.Question, context
									.getResources().getString(R.string.question), context
									.getResources().getString(
											R.string.deletePlaylistQuestion));

						} else {

							// Information message only, so no listener is passed.
							MessageDialog dialog = new MessageDialog(context);
							dialog.Show(null, MessageDialogType.Information,
									context.getResources().getString(R.string.information), context
											.getResources().getString(
													R.string.playlistSelection));
						}
					}
				});
	}
}
