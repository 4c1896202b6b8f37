package com.app.jernejf.soundEvaluator.common.progress;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.app.jernejf.soundEvaluator.UI.playlist.PlaylistRowAdapterV15;
import com.app.jernejf.soundEvaluator.common.data.SongData;

import java.util.ArrayList;

/**
 * Reloads every song in external media storage into the caller's list, replacing its contents,
 * while a progress dialog is up.
 */
public class ProgressWorkerOperationV15 extends AsyncTask<Object, Void, Object>
{
	private ProgressWorkerV15 progressWorker;
	private Context context;
	private PlaylistRowAdapterV15 playlistRowAdapter;
	private ArrayList<SongData> songsDataArrayList;
	/**
	 * Filled in the background; onPostExecute moves it into songsDataArrayList on the main thread,
	 * where the adapter's list view reads that list. Stays null when the query returns no row.
	 */
	private ArrayList<SongData> loadedSongsDataArrayList;
	
	public ProgressWorkerOperationV15(Context tmpContext, PlaylistRowAdapterV15 tmpPlaylistRowAdapter, ArrayList<SongData> tmpSongsDataArrayList)
	{
		this.context = tmpContext;
		this.playlistRowAdapter = tmpPlaylistRowAdapter;
		this.songsDataArrayList = tmpSongsDataArrayList;		
	}
	
	/**
	 * Created lazily so onPreExecute and onPostExecute use the same dialog.
	 */
	private ProgressWorkerV15 GetProgressWorker()
	{
		if ( this.progressWorker == null )
			this.progressWorker = new ProgressWorkerV15(context);
		return this.progressWorker;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		this.RefreshPlaylist();
		return this.songsDataArrayList;
	}
	
	private void RefreshPlaylist ()
	{
		Cursor songCursor = null;
		try
		{
			//Get all songs from device storage
			Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			songCursor = context.getContentResolver().query(songUri, null, null, null, null);
			if ( songCursor != null && songCursor.moveToFirst() )
			{
				int songId = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int songTitle = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int songArtist = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int songAlbum = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				int songDuration = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int songPath = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				
				// The list is replaced only after the query returns a row, so an empty or failed
				// query keeps the old contents.
				this.loadedSongsDataArrayList = new ArrayList<SongData>();
				do
				{
					int currentId = songCursor.getInt(songId);
					String currentTitle = songCursor.getString(songTitle);
					String currentArtist = songCursor.getString(songArtist);
					String currentAlbum = songCursor.getString(songAlbum);					
					long currentDuration = songCursor.getLong(songDuration);
					String currentPath = songCursor.getString(songPath);
					
					SongData songData = new SongData();
					songData.setId(currentId);
					songData.setTitle(currentTitle);
					songData.setArtist(currentArtist);
					songData.setAlbum(currentAlbum);
					songData.setDuration(currentDuration);
					songData.setPath(currentPath);
					
					this.loadedSongsDataArrayList.add(songData);
					
				} while ( songCursor.moveToNext() );
				
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if ( songCursor != null )
			{
				songCursor.close();
			}
		}
	}
	
	@Override
    protected void onPostExecute(Object operationResult)
	{
		// Views and the list they show may be touched only on the main thread, so the songs are put
		// into the list and the adapter is told here; its filter searches the copy kept here, as after
		// MainActivity's reload.
		if ( this.loadedSongsDataArrayList != null )
		{
			this.songsDataArrayList.clear();
			this.songsDataArrayList.addAll(this.loadedSongsDataArrayList);
		}
		this.playlistRowAdapter.FinalizeDataSetChanged(this.songsDataArrayList);
		this.playlistRowAdapter.notifyDataSetChanged();
		this.GetProgressWorker().dismiss();
	}
	
	@Override
	protected void onPreExecute()
	{
		// false keeps the dialog hidden, and Show then only checks the percentage.
		this.GetProgressWorker().Show(false);
	}
	
    @Override
    protected void onProgressUpdate(Void... values)
    {
    }
}
