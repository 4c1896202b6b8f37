/*
 * Callbacks a file browser raises when an entry is unreadable or clicked.
 */
package com.app.jernejf.soundEvaluator.UI.action;

import java.io.File;

public interface IFileDialogItemListener
{
    void OnFileUnreadable(File file);
    void OnFileClicked(File file);
}
