/*
 * Callback that passes a confirmation result together with an untyped data object.
 */
package com.app.jernejf.soundEvaluator.UI.playlist.action;

public interface IPlaylistDeleteListener
{
    public void OnConfirm(boolean confirmed, Object data);
}
