/*
 * Callback that receives a worker's finished result as an untyped Object.
 */
package com.app.jernejf.soundEvaluator.common.progress.action;

public interface IProgressWorkerResultRetriever
{
  void GetResult(Object result);
}
