/*
 * List adapter that shows one checkbox row per playlist and collects the playlists the user checks
 * for deletion. getView reuses rows by keeping each row's CheckBox as the row's tag and restores
 * the remembered check state by position. It then attaches a new listener that updates both that
 * state and the list returned by GetPlaylistDeleteDataList.
 */
package com.app.jernejf.soundEvaluator.UI.playlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.common.data.PlaylistData;

import java.util.ArrayList;

public class PlaylistDeleteAdapter extends ArrayAdapter<PlaylistData> {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PlaylistData> data;
	/**
	 * One check flag per playlist position, sized once from the data given to the constructor; it
	 * keeps checks across row recycling.
	 */
	private final boolean[] checkedState;
	/**
	 * Checked playlists in the order they were checked; unchecking removes the matching entry.
	 */
	private ArrayList<PlaylistData> playlistDeleteDataList;

	public PlaylistDeleteAdapter(Context tmpContext, ArrayList<PlaylistData> tmpData) {

		super(tmpContext, R.layout.playlist_delete_dialog_row, tmpData);
		this.context = tmpContext;
		this.data = tmpData;
		this.playlistDeleteDataList = new ArrayList<PlaylistData>();
		this.checkedState = new boolean[data.size()];
		// The context must be an Activity, as it is cast to obtain the inflater.
		this.inflater = ((Activity) context).getLayoutInflater();
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		final PlaylistData playlistData = data.get(position);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.playlist_delete_dialog_row,
					null);
			CheckBox playlistIdCheckBox = (CheckBox) convertView
					.findViewById(R.id.playlistDeleteID);

			if (playlistIdCheckBox != null) {
				convertView.setTag(playlistIdCheckBox);
			}
		}

		final CheckBox checkBox = (CheckBox) convertView.getTag();

		if (checkBox != null) {

			checkBox.setId(position);
			checkBox.setTag(playlistData.getId());
			checkBox.setVisibility(View.VISIBLE);
			// drop the listener of a recycled row before restoring the state
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(this.checkedState[position]);

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					// remember the check state; the data of checked rows is
					// to be deleted
					checkedState[position] = isChecked;

					if (isChecked) {

						playlistDeleteDataList.add(playlistData);
					} else {

						playlistDeleteDataList.remove(playlistData);
					}
				}
			});
		}

		TextView textViewItem = (TextView) convertView
				.findViewById(R.id.playlistDeleteTitle);
		textViewItem.setText(playlistData.getTitle());

		return convertView;

	}

	public ArrayList<PlaylistData> GetPlaylistDeleteDataList() {

		// Returns the adapter's own list, so it reflects any later checks and unchecks.
		return this.playlistDeleteDataList;
	}
}
