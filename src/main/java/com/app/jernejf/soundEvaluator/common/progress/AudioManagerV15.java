/*
 * Chooses which song to load next or previously and hands it to the listener's OnFileLoad. Every
 * song started goes through StartPlayingAudioData, which appends it to a history list. Previous
 * walks back through that history with songDataIndex. While in previous mode, Next walks forward
 * through the history; once past its end, Next picks from the listener's songs list, at random
 * under shuffle or in order with currentSongDataIndex. Both indexes start at -1, meaning nothing
 * chosen yet.
 */
package com.app.jernejf.soundEvaluator.common.progress;

import com.app.jernejf.soundEvaluator.UI.action.IMusicPlayerListener;
import com.app.jernejf.soundEvaluator.common.Parameter;
import com.app.jernejf.soundEvaluator.common.data.SongData;

import java.util.ArrayList;
import java.util.Random;

public class AudioManagerV15
{
	/**
	 * True while Next and Previous move through the history instead of the songs list; every new
	 * start through StartPlayingAudioData clears it.
	 */
	private boolean isPreviousModeOn;
	/**
	 * Position in the history list during previous mode.
	 */
	private int songDataIndex;
	/**
	 * Position in the listener's songs list; set by SetCurrentSongDataIndex, advanced by
	 * GetNextSongData and overwritten by a shuffle pick.
	 */
	private int currentSongDataIndex;
	private Random randomPlaylistData;
	private IMusicPlayerListener musicPlayerListener;
	private ArrayList<SongData> audioPlayList;
	private SongData currentAudio;
	/**
	 * ID of the last song handed to OnFileLoad, compared by IsCurrentSongDataPlaying; 0 until a
	 * song is loaded.
	 */
	private int currentSongDataID;
	
	public AudioManagerV15(IMusicPlayerListener tmpMusicPlayerListener)
	{
		this.songDataIndex = -1;
		this.currentSongDataIndex = -1;
		this.randomPlaylistData = new Random();
		this.musicPlayerListener = tmpMusicPlayerListener;
	}
	
	public ArrayList<SongData> GetAudioPlaylist()
	{
		if ( this.audioPlayList == null )
			this.audioPlayList = new ArrayList<SongData>();
		return this.audioPlayList;
	}

	public void SetCurrentSongDataIndex(int index)
	{
		this.currentSongDataIndex = index;
	}
	
	public void SetCurrentSongData(SongData songData)
	{
		// Only the song object changes here; currentSongDataID, and so IsCurrentSongDataPlaying,
		// still refer to the earlier song.
		this.currentAudio = songData;
	}

	/**
	 * Does nothing without a listener. Appends even a song already in the history, so the history
	 * can hold duplicates.
	 */
	public void StartPlayingAudioData(SongData songData)
	{
		if (this.musicPlayerListener != null)
		{
			this.isPreviousModeOn = false;
			this.currentSongDataID = songData.getId();
			this.currentAudio = songData;
			this.GetAudioPlaylist().add(this.currentAudio);
			this.musicPlayerListener.OnFileLoad(currentAudio);
		}
	}
	
	public boolean IsCurrentSongDataPlaying(int songDataID)
	{
		return (this.currentSongDataID == songDataID);
	}
	
	private void StartPlayingAudioDataFromAudioPlaylist(boolean isForward)
	{
		if ( this.GetAudioPlaylist().size() > 0 )
		{
			if ( isForward )
			{
				++this.songDataIndex;
				// Stepping past the last history entry ends previous mode and falls through to the
				// normal next-song choice, which adds a new history entry.
				if ( this.songDataIndex == this.GetAudioPlaylist().size() )
				{
					this.isPreviousModeOn = false;
					this.PlayNextAudioData();
				}
				else
				{
					this.currentAudio = this.GetAudioPlaylist().get(this.songDataIndex);
					this.currentSongDataID = this.currentAudio.getId();
					this.musicPlayerListener.OnFileLoad(currentAudio);
				}
			}
			else
			{
				if ( this.songDataIndex >= 0 && this.songDataIndex < this.GetAudioPlaylist().size() )
				{
					// Example: history A, B, C with C current; the first Previous sets the index
					// to 2 and this lowers it to 1, loading B; at 0 the index stays put, so A is
					// loaded again.
					if ( this.songDataIndex > 0 )
						-- this.songDataIndex;
					this.currentAudio = this.GetAudioPlaylist().get(this.songDataIndex);
					this.currentSongDataID = this.currentAudio.getId();
					this.musicPlayerListener.OnFileLoad(currentAudio);
				}
			}
		}
	}
	
	public SongData GetCurrentPlayingSongData()
	{
		return this.currentAudio;
	}
	
	public void PlayNextAudioData()
	{
		if ( this.isPreviousModeOn )
			this.StartPlayingAudioDataFromAudioPlaylist(true);        
		else
		{
			if ( this.musicPlayerListener != null && this.musicPlayerListener.IsShuffle() )
				this.PlayRandomSongData();
			else
			{
				if ( this.musicPlayerListener.GetSongsList().size() > 0 )
				{
					// Example with three songs: index 2 passes, GetNextSongData moves it to 3,
					// wraps to 0 and loads the first song.
					if ( this.currentSongDataIndex >= 0 && this.currentSongDataIndex <= (this.musicPlayerListener.GetSongsList().size() - 1) )
					{
						SongData nextAudio = this.GetNextSongData();
						if ( nextAudio != null )
							this.StartPlayingAudioData(nextAudio);
						else
							this.PlayNextAudioData();
					}
					else if ( this.currentSongDataIndex == -1 )
					{
						SongData nextAudio = this.GetNextSongData();
						if ( nextAudio != null )
							this.StartPlayingAudioData(nextAudio);
						else
							this.PlayNextAudioData();						
					}
					else
					{
						// An index past the end, as after the list shrank, restarts from -1 so the
						// recursive call begins at the first song.
						this.currentSongDataIndex = -1;
						this.PlayNextAudioData();
					}
				}
			}
		}
	}
	
	public void PlayPreviousAudioData()
	{
		// Two entries are needed because the last one is the song now loaded.
		if ( this.GetAudioPlaylist().size() >= 2 )
		{
			if ( this.isPreviousModeOn == false )
			{
				this.isPreviousModeOn = true;
				this.songDataIndex = this.GetAudioPlaylist().size() - 1;
			}
			this.StartPlayingAudioDataFromAudioPlaylist(false);
		}
	}
	
	private void PlayRandomSongData()
	{
		try
		{
			// nextInt throws on a size of 0, which the catch below handles. The picked index also
			// becomes currentSongDataIndex, so a later ordered Next continues after it.
			int playlistIndex = this.randomPlaylistData.nextInt(this.musicPlayerListener.GetSongsList().size());
			if ( playlistIndex >= 0 && playlistIndex < this.musicPlayerListener.GetSongsList().size() )
			{
				this.currentSongDataIndex = playlistIndex;
				SongData songData = this.musicPlayerListener.GetSongsList().get(this.currentSongDataIndex);
				this.StartPlayingAudioData(songData);
			}
			else
				this.PlayRandomSongData();
		}
		catch (Exception ex)
		{
			Parameter.FreeMemory();
			ex.printStackTrace();
		}
	}

	private SongData GetNextSongData()
	{
		SongData songData;
		if ( this.musicPlayerListener.GetSongsList() != null && this.musicPlayerListener.GetSongsList().size() > 0 )
		{
			++this.currentSongDataIndex;
			// Wraps back to 0 after the last song; with 4 songs, index 3 becomes 4 and then 0.
			if ( this.currentSongDataIndex < 0 || this.currentSongDataIndex > this.musicPlayerListener.GetSongsList().size() - 1 )
				this.currentSongDataIndex = 0;
			songData = this.musicPlayerListener.GetSongsList().get(this.currentSongDataIndex);
		}
		else
			songData = null;

		return songData;
	}
		
}
