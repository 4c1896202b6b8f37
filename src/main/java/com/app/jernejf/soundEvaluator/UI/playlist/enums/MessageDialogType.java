/*
 * The four kinds of message dialog: question, information, error and warning.
 */
package com.app.jernejf.soundEvaluator.UI.playlist.enums;

public enum MessageDialogType
{
    Question,
    Information,
    Error,
    Warning
}
