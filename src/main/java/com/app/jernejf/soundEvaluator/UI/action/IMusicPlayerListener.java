package com.app.jernejf.soundEvaluator.UI.action;

import android.media.MediaPlayer;

import com.app.jernejf.soundEvaluator.common.data.SongData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Interface to Utilise the Listener to interact between Music Player and
 * sub components (Toolbox, Equalizer,...)
 */
public interface IMusicPlayerListener extends Serializable
{
    /**
     * Return Media Player
     * @return (MediaPlayer) Instance of the Media Player
     */
    MediaPlayer GetMediaPlayer();

    /**
     * Return Volume
     * @return (int) Current Volume
     */
    int GetMediaPlayerVolume();

    /**
     * Return Maximal Media Player Volume
     * @return (int) Max Volume
     */
    int GetMaxMediaPlayerVolume();

    /**
     * Setter for MediaPlayer Volume
     * @param value (int) Value to Set
     */
    void SetMediaPlayerVolume(int value);

    /**
     * Call Once File is loaded into the Music Player
     */
    void OnFileLoad(SongData songData);

    /**
     * Return bool Flag for Shuffle
     * @return (bool) Flag
     */
    boolean IsShuffle();

    /**
     * Return ArrayList of Songs (Data)
     *
     * @return (ArrayList of SongData)
     */
    ArrayList<SongData> GetSongsList();
}
