/*
 * Periodic timer task that keeps BLE scanning going, hands the collected results to BeaconFilter
 * for parsing and prunes stale entries every eighth run. On API 24 and later the scanner runs
 * continuously and is restarted only if it stopped. On older versions each run scans in a 600 ms
 * burst that blocks the timer thread. Nothing happens while the scanner fails to initialise.
 */
package com.altetor.sdk.locate;

import android.os.Build;

import java.util.TimerTask;

final class BeaconScanTask
  extends TimerTask
{
  /**
   * Counts runs since the last prune; with scanLimit 7 the prune fires when the count is 7, on the
   * eighth run, and the count then resets to 0.
   */
  private int scanCount = 0;
  private int scanLimit = 7;
  private LocateService service;
  
  BeaconScanTask(LocateService locateService)
  {
    service = locateService;
  }
  
  @Override
  public final void run()
  {
    if (BleScanner.getInstance().init(service.getApplicationContext()))
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
      {
        if (!BleScanner.getInstance().isScanning()) {
          BleScanner.getInstance().start();
        }
        BeaconFilter.getInstance().processScanResults();
        if (scanCount >= scanLimit)
        {
          scanCount = 0;
          BeaconFilter.getInstance().expireStaleEntries();
          return;
        }
        scanCount += 1;
        return;
      }
      // Older platforms scan in short bursts
      BleScanner.getInstance().start();
      try
      {
        // Holds the timer thread so results can accumulate before the stop; later tasks on the
        // same Timer are delayed by this sleep.
        Thread.sleep(600L);
      }
      catch (InterruptedException exception)
      {
        exception.printStackTrace();
      }
      BleScanner.getInstance().stop();
      BeaconFilter.getInstance().processScanResults();
      if (scanCount >= scanLimit)
      {
        scanCount = 0;
        BeaconFilter.getInstance().expireStaleEntries();
        return;
      }
      scanCount += 1;
    }
  }
}
