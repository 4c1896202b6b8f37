/*
 * Does the background work behind ProgressWorker: adding, renaming and deleting playlists, reading
 * and deleting songs through the database helper, and importing audio files into a playlist.
 * Import reads each file's title, artist, album and duration from the Android media store, falling
 * back to MP3 tags and the file name where those are missing. It attaches an image from the same
 * folder as icon and stores the song under the playlist ID. While a folder is imported, percent
 * progress goes to a shared dialog on the UI thread; when the task finishes, onPostExecute
 * dismisses the owning ProgressWorker.
 */
package com.app.jernejf.soundEvaluator.common.progress;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.jernejf.soundEvaluator.UI.Explorer.enums.FileExplorerType;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.PlaylistData;
import com.app.jernejf.soundEvaluator.common.data.SongData;
import com.app.jernejf.soundEvaluator.common.progress.enums.ProgressWorkerType;
import com.app.jernejf.soundEvaluator.tmp.MP3HeaderInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgressWorkerOperation extends AsyncTask<Object, Void, Object> 
{
	private ProgressWorkerType progressWorkerType;
	private ProgressWorker progressWorker;
	/**
	 * Matches leading track numbering for removal: digits and spaces, then any run of the listed
	 * punctuation, then spaces; "01 - Intro" loses "01 - " and leaves "Intro".
	 */
	private final Pattern fileNamePattern = Pattern.compile("(^[\\d\\s]*(\\-|\\*|\\.|\\+|!|_|#|\\$|%|&|\\')*(\\s)*)", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Only set by the three-argument constructor; ReturnSongData and the folder progress updates
	 * need it.
	 */
	private Context context;
	
	public ProgressWorkerOperation(ProgressWorker tmpProgressWorker, ProgressWorkerType tmpProgressWorkerType)
	{
		this.progressWorker = tmpProgressWorker;
		this.progressWorkerType = tmpProgressWorkerType;
	}

	public ProgressWorkerOperation(ProgressWorker tmpProgressWorker, ProgressWorkerType tmpProgressWorkerType, Context tmpContex)
	{
		this.progressWorker = tmpProgressWorker;
		this.progressWorkerType = tmpProgressWorkerType;
		this.context = tmpContex;
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		Object operationResult = null;
		// The type given at construction picks the case and how the params are cast, so they must
		// match what ProgressWorker passes.
		switch (progressWorkerType)
		{
			case PlaylistCreateOperation:
				operationResult = Parameter.GetDatabaseHelper().AddPlaylist((String)params[0]);
				break;

			case PlaylistDeleteOperation:
				operationResult = Parameter.GetDatabaseHelper().DeletePlaylist((ArrayList<PlaylistData>) params[0]);
				break;
				
			case PlaylistUpdateOperation:
				operationResult = Parameter.GetDatabaseHelper().UpdatePlaylistTitle((PlaylistData)params[0]);
				break;
				
			case AudioTrackInsertOperation:
				File file = (File)params[0];
				FileExplorerType fileExplorerType = (FileExplorerType)params[1];
				int playlistID = (int)params[2];
				if ( fileExplorerType == FileExplorerType.SingleAudioFile )
				{
					// The result stays null when the path is no audio file. It is the song even if
					// AddSong returned -1, in which case it has no ID or playlist ID.
					if ( file.isFile() && Parameter.AudioFileCheck(file.getPath()) )
					{
						// The icon is searched for in the folder that holds the file.
						SongData songData = this.ReturnSongData(file, this.ReturnIconPath(file.getParent()));
						if ( songData != null )
						{
							int songID = Parameter.GetDatabaseHelper().AddSong(songData, playlistID);
							if ( songID != -1 )
							{
								songData.setId(songID);
								songData.setPlaylistID(playlistID);
							}
						}
						operationResult = songData;
					}
				}
				else if (fileExplorerType == FileExplorerType.AudioFolder )
				{
					if ( file.isDirectory() )
					{
						// The filter keeps names that pass the audio check; the isFile check in
						// the loop still skips folders whose names pass it.
						File[] files = file.listFiles(new FileFilter()
						{
							@Override
							public boolean accept(File pathname)
							{
								return Parameter.AudioFileCheck(pathname.getPath());
							}
						});
						// An unreadable folder lists as null; the result then stays null, as for a
						// path that is no folder.
						if ( files == null )
							break;
						
						ArrayList<SongData> arrayList = new ArrayList<SongData>();
						String iconPath = this.ReturnIconPath(file.getPath());
						// Total and current index live in Parameter so the UI-thread runnable can
						// read them; the index counts only handled files, starting at 1.
						Parameter.SetMaxFileIndex(files.length);
						int index = 1;
						for ( int i = 0; i < files.length; i++ )
						{
							if ( files[i].isFile() && Parameter.AudioFileCheck(files[i].getPath()) )
							{
								Parameter.SetCurrentFileIndex(index);
								
								// The context must be an Activity for the cast below.
								if (this.context != null)
								{
									((Activity)this.context).runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											// Example: file 3 of 8 gives 37.5, rounded to 38. The
											// runnable reads the shared index when it runs, so it
											// may show a later file than the one that posted it.
											double progress = (Parameter.GetCurrentFileIndex() / (double)Parameter.GetMaxFileIndex()) * 100;
											Parameter.GetChangableProgressDialog(context).setProgress((int) Math.round(progress));
										}
									});
								}
								
								SongData songData = this.ReturnSongData (files[i], iconPath);
								if ( songData != null )
								{
									// Only songs the database accepted, with an ID other than -1,
									// go into the returned list.
									int songID = Parameter.GetDatabaseHelper().AddSong(songData, playlistID);
									if ( songID != -1 )
									{
										songData.setId(songID);
										songData.setPlaylistID(playlistID);
										arrayList.add(songData);
									}
								}
								
								// Drops the array's reference to each handled file as the loop
								// goes on.
								files[i] = null;
								++index;
							}
						}
						
						operationResult = arrayList;
					}					
				}
				break;
				
			case AudioTracksByPlaylistIDRetriveOperation:
				// Unboxes the Integer playlist ID, so a null value would throw.
				int searchPlaylistID = (int)params[0];
				operationResult = Parameter.GetDatabaseHelper().GetSongsData(searchPlaylistID);
				break;
				
			case AudioTraksDeleteOperation:
				operationResult = Parameter.GetDatabaseHelper().DeleteSongsData((ArrayList<SongData>) params[0]);
				break;
			
		}	
		
		return operationResult;
	}
	
	/**
	 * Returns the path of the first listed image, in listFiles order, that is 150 KB or smaller.
	 * It returns null for an empty path, a missing folder, no image, or no image small enough.
	 */
	private String ReturnIconPath(String path)
	{
		String pathToIcon = null;
		
		if ( !TextUtils.isEmpty(path) )
		{
			File file = new File(path);
			if ( file != null && file.exists() )
			{
				File[] files = file.listFiles(new FileFilter()
				{
					@Override
					public boolean accept(File pathname)
					{
						// Looks for the extension anywhere in the upper-cased path, so "a.png.txt"
						// also passes.
						return (pathname.getPath().toUpperCase().contains(".JPG") 
								|| pathname.getPath().toUpperCase().contains(".PNG") 
								|| pathname.getPath().toUpperCase().contains(".BMP")) ? true : false;
					}
				});
				
				//Take the first image no larger than 150 KB
				
				if ( files != null )
				{
					if ( files.length > 0 )
					{						
						for ( int i = 0; i < files.length; i++ )
						{
							// 150 KB is 153,600 bytes: a file of exactly that size passes, while
							// one byte more gives 150.0009 and fails.
							if ( (files[i].length() / (double)1024) <= 150 )
							{
								pathToIcon = files[i].getPath();
								break;
							}
						}
					}
				}
			}
		}

		return pathToIcon;
	}
	
	/**
	 * Returns null when the media store has no row for the absolute path, so files it has not
	 * indexed are not imported, or when any step throws.
	 */
	private SongData ReturnSongData(File file, String iconPath)
	{
		SongData songData = null;
		
		Cursor songCursor = null;
		
		try
		{
			ContentResolver contentResolver = this.context.getContentResolver();
			Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			
			songCursor = contentResolver.query(songUri, null, MediaStore.Audio.Media.DATA + "=? ", 
					new String[]{file.getAbsolutePath()}, null);
			
			if (songCursor != null && (songCursor.moveToFirst() || songCursor.isFirst()) )
			{
				int songTitle = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int songArtist = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int songAlbum = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				int songDuration = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				
				
				String currentTitle = songCursor.getString(songTitle);
				String currentArtist = songCursor.getString(songArtist);
				String currentAlbum = songCursor.getString(songAlbum);					
				long currentDuration = songCursor.getLong(songDuration);
				
				// Falls back to MP3 header tags when the media store artist is missing or contains
				// "unknown". If reading the header fails, the media store values are kept.
				if ( (currentArtist == null || currentArtist.contains("unknown")) && file.getAbsolutePath().contains(".mp3") )
				{
					try
					{
						MP3HeaderInfo mp3HeaderInfo = new MP3HeaderInfo(file.getAbsolutePath());
						
						//Set artist and album from MP3HeaderInfo
						currentArtist = mp3HeaderInfo.getArtist();
						// An empty tag value still replaces the media store one, and the defaults
						// below then fill it in.
						currentAlbum = mp3HeaderInfo.getAlbum();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				
				songData = new SongData();
				// The fallback drops the last four characters as the extension and then the
				// numbering: "01 - Intro.mp3" becomes "01 - Intro" and then "Intro".
				songData.setTitle((TextUtils.isEmpty(currentTitle) == false) ? currentTitle : this.GetTitleStringFromFileName (file.getName().substring(0, file.getName().length() - 4)));
				songData.setArtist((TextUtils.isEmpty(currentArtist) == false) ? currentArtist : "Unknown Artist");
				songData.setAlbum((TextUtils.isEmpty(currentAlbum) == false) ? currentAlbum : "Unknown Album");
				songData.setDuration(currentDuration);
				if ( iconPath != null )
					songData.setIconPath(iconPath);
				songData.setPath(file.getPath());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			songData = null;
		}
		finally
		{
			// Closed in every case, including after an exception.
			if ( songCursor != null )
			{
				songCursor.close();
			}
		}

		return songData;
	}
	
	private String GetTitleStringFromFileName(String fileName)
	{
		Matcher m = this.fileNamePattern.matcher(fileName);
		
		// find() also succeeds on an empty match, where replaceFirst leaves the name unchanged.
		return ( m.find() ) ? m.replaceFirst("") : fileName;
	}
	
	@Override
	protected void onPreExecute()
	{
	}
	
    @Override
    protected void onProgressUpdate(Void... values)
    {
    }
	
    @Override
    protected void onPostExecute(Object operationResult)
    {
    	// Runs on the main thread after doInBackground; on failure ProgressWorker dismisses the
    	// dialog instead.
    	this.progressWorker.dismiss();
    }
}
