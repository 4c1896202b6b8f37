/*
 * Contract a host implements so option-button code can read its playlist id and current delete or
 * rename mode, and ask it to open popups, reset option states, add songs or refresh.
 */
package com.app.jernejf.soundEvaluator.UI.playlist.action;

import com.app.jernejf.soundEvaluator.common.data.SongData;

import java.util.ArrayList;

public interface IPlaylistOptionButtonsListener
{
    public int GetPlaylistId();
    public boolean IsDeleteMode();
    public boolean IsRenameMode();
    public void OnOptionButtonTouch();
    public void OpenLocationPopup();
    public void OpenQueuePopup();
    public void ResetPlaylist();
    public void ResetDeletePanelOption();
    public void ResetDeleteObjectOptions();
    public void ResetRenameObjectOptions();
    public void AddSongToPlaylist(SongData song);
    /**
     * Takes a whole list, so several songs can be added in a single call instead of through
     * repeated AddSongToPlaylist calls.
     */
    public void AddSongsToPlaylist(ArrayList<SongData> songsList);
    public void Refresh();
}
