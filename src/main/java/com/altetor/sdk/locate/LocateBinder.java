/*
 * Binder handed to local clients of LocateService, giving them the service object directly within
 * the same process.
 */
package com.altetor.sdk.locate;

import android.os.Binder;

public final class LocateBinder extends Binder
{
  private LocateService service;
  
  public LocateBinder(LocateService locateService)
  {
    service = locateService;
  }
  
  public final LocateService getService()
  {
    return service;
  }
}
