/*
 * Keys naming the playlist, file and song data a worker handles.
 */
package com.app.jernejf.soundEvaluator.common.progress.enums;

public enum ProgressWorkerObject
{
  PlaylistID,
  PlaylistTitle,
  PlaylistsData,
  File,
  FileExplorerType,
  SongsData
}
