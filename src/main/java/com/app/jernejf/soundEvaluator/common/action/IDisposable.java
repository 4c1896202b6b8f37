/*
 * Declares one Dispose method for objects that release data they hold.
 */
package com.app.jernejf.soundEvaluator.common.action;

public interface IDisposable {

    public void Dispose();
}
