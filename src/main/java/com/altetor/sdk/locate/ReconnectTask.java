/*
 * Timer task that, whenever LocateService's push client is neither open nor connecting, builds a
 * new RailWebSocketClient from the old one's URI, listener and region. It stores the new client on
 * the service and connects it if authenticate succeeds.
 */
package com.altetor.sdk.locate;

import java.util.TimerTask;

final class ReconnectTask
  extends TimerTask
{
  private LocateService service;
  
  private ReconnectTask(LocateService locateService)
  {
    service = locateService;
  }
  
  /**
   * The byte parameter is ignored; it only selects this package-visible constructor.
   */
  ReconnectTask(LocateService locateService, byte ignored)
  {
    this(locateService);
  }
  
  @Override
  public final void run()
  {
    // Any exception, such as a null pushClient, is swallowed so the timer keeps running. A failed
    // authenticate leaves the new, unconnected client in place for the next run to retry.
    try
    {
      if ((!service.pushClient.isOpen()) && (!service.pushClient.isConnecting()))
      {
        service.pushClient = new RailWebSocketClient(service.pushClient.getUri(), service.pushClient.getPushListener(), service.pushClient.getPushRegion());
        if (service.pushClient.authenticate()) {
          service.pushClient.connect();
        }
      }
      return;
    }
    catch (Exception exception)
    {
      exception.toString();
    }
  }
}
