/*
 * The two outcomes a message dialog can report: OK or Cancel.
 */
package com.app.jernejf.soundEvaluator.UI.playlist.enums;

public enum MessageDialogResult
{
    OK,
    Cancel
}
