/*
 * Callback through which a worker reports its progress as an integer percentage.
 */
package com.app.jernejf.soundEvaluator.common.progress.action;

public interface IProgressWorkerStatus
{
  void SetPercentage(int percentage);
}
