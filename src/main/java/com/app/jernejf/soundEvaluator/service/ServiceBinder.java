/*
 * Binder that hands a bound client the AudioService instance it was built with.
 */
package com.app.jernejf.soundEvaluator.service;

import android.os.Binder;

public class ServiceBinder extends Binder
{
  private AudioService instance;

  public ServiceBinder(AudioService service)
  {
    instance = service;
  }

  public AudioService getService()
  {
    return instance;
  }
}
