/*
 * Callback that receives a chosen file together with the explorer type it came from.
 */
package com.app.jernejf.soundEvaluator.UI.playlist.action;

import com.app.jernejf.soundEvaluator.UI.Explorer.enums.FileExplorerType;

import java.io.File;

public interface IPlaylistAudioListener
{
    public void OnFileSelected(File file, FileExplorerType fileExplorerType);
}
