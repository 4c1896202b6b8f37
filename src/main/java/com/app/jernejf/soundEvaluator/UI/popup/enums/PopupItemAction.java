/*
 * Three popup item actions, with None as the neutral value.
 */
package com.app.jernejf.soundEvaluator.UI.popup.enums;

public enum PopupItemAction {
    None,
    AddSingleAudioFile,
    AddAudioFolder
}
