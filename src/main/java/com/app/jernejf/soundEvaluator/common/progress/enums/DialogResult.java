/*
 * Three outcomes a dialog can report: confirmed, cancelled, or none.
 */
package com.app.jernejf.soundEvaluator.common.progress.enums;

public enum DialogResult
{
  OK,
  Cancel,
  None
}
