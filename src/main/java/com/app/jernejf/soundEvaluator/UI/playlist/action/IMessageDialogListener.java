/*
 * Callbacks for the positive and negative buttons of a message dialog.
 */
package com.app.jernejf.soundEvaluator.UI.playlist.action;

public interface IMessageDialogListener
{
    public void OnPositiveButtonClick();
    public void OnNegativeButtonClick();
}
