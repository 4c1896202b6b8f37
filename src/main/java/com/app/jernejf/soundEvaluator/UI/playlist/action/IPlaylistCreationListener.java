/*
 * Single callback that passes on a yes-or-no confirmation result.
 */
package com.app.jernejf.soundEvaluator.UI.playlist.action;

public interface IPlaylistCreationListener
{
    public void OnConfirm(boolean confirmed);
}
