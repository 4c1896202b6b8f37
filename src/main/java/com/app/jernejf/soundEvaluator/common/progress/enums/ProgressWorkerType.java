/*
 * Kinds of playlist and audio-track create, update, delete and retrieve operations a worker runs.
 */
package com.app.jernejf.soundEvaluator.common.progress.enums;

public enum ProgressWorkerType
{
  PlaylistCreateOperation,
  PlaylistDeleteOperation,
  PlaylistUpdateOperation,
  AudioTrackInsertOperation,
  AudioTracksByPlaylistIDRetriveOperation,
  AudioTraksDeleteOperation
}
