/*
 * Single callback that asks the implementer to clear the stored open states of containers.
 */
package com.app.jernejf.soundEvaluator.UI.playlist.action;

public interface IYoutubeContainerListener
{
    public void ClearPlaylistsYoutubeContainersOpenStates();
}
