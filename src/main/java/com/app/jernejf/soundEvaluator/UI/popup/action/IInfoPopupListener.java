/*
 * Single-method callback interface that hands its implementer one boolean through OnInfoDismiss.
 */
package com.app.jernejf.soundEvaluator.UI.popup.action;

public interface IInfoPopupListener {
    public void OnInfoDismiss(boolean dismiss);
}
