/*
 * Buffers raw BLE advertisements, turns them into parsed beacons and hands them out in batches.
 * addScanResult keeps only the latest result per device in scanResults. processScanResults parses
 * each result, queues beacons with a negative RSSI into beaconList, then empties scanResults.
 * drainBeacons moves the queue out to the caller. expireStaleEntries, guarded by lock, prunes the
 * beacon, record and history maps by age, and all callers share the one instance from getInstance.
 */
package com.altetor.sdk.locate;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.altetor.sdk.helper.SdkHelper;
import com.altetor.sdk.utils.DataConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BeaconFilter
{
  private static BeaconFilter instance;
  /**
   * Age limit for the history lists in sktMonisBeaconMap: 8000 ms against 5000 ms for the other
   * maps, so history entries survive three seconds longer than beacons and records.
   */
  private static long listTimeoutMillis = 8000L;
  /**
   * Age limit in milliseconds for beaconMap entries, locateRecordMap entries and the beacons
   * inside each record.
   */
  private static long timeoutMillis = 5000L;
  private List beaconList = new ArrayList();
  private Map beaconMap = new HashMap();
  /**
   * Guards the maps in expireStaleEntries and clear; beaconList is guarded by its own monitor, so
   * drainBeacons never waits on map pruning.
   */
  private Object lock = new Object();
  private Map locateRecordMap = new HashMap();
  private Map scanResults = new HashMap();
  private Map sktMonisBeaconMap = new HashMap();
  
  private BeaconFilter() {}
  
  public static synchronized BeaconFilter getInstance()
  {
    if (instance == null) {
      instance = new BeaconFilter();
    }
    return instance;
  }
  
  private void clearScanResults()
  {
    scanResults.clear();
  }
  
  /**
   * Keyed by device, so a later advertisement from the same device replaces the earlier one until
   * the next processScanResults empties the map.
   */
  public final void addScanResult(BluetoothDevice device, int rssi, byte[] scanRecord)
  {
    BleScanResult result = new BleScanResult(device, scanRecord, rssi);
    scanResults.put(device, result);
  }
  
  public final void expireStaleEntries()
  {
    long now = DataConvertUtils.getCurrentTimestampMillisecond();
    synchronized (lock)
    {
      Iterator beaconIterator = beaconMap.entrySet().iterator();
      while (beaconIterator.hasNext()) {
        // Example: a beacon stamped at 10000 ms is removed at now = 15001 (5001 > 5000) but kept
        // at exactly 15000.
        if (now - ((BeaconInfo)((Map.Entry)beaconIterator.next()).getValue()).getTimestamp() > timeoutMillis) {
          beaconIterator.remove();
        }
      }
      Iterator recordIterator = locateRecordMap.entrySet().iterator();
      while (recordIterator.hasNext())
      {
        LocateRecord record = (LocateRecord)((Map.Entry)recordIterator.next()).getValue();
        if (now - record.getTimestamp() > timeoutMillis)
        {
          recordIterator.remove();
          continue;
        }
        // A record still within the limit keeps only those of its beacons that are also within it;
        // the record stays even if this empties its list.
        Iterator recordBeaconIterator = record.getBeacons().iterator();
        while (recordBeaconIterator.hasNext()) {
          if (now - ((BeaconInfo)recordBeaconIterator.next()).getTimestamp() > timeoutMillis) {
            recordBeaconIterator.remove();
          }
        }
      }
      Iterator historyIterator = sktMonisBeaconMap.entrySet().iterator();
      while (historyIterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)historyIterator.next();
        LinkedList history = (LinkedList)entry.getValue();
        // Trims from the tail while the last element is older than 8000 ms and stops at the first
        // fresh tail element, so only the tail end is checked.
        while ((history.size() > 0) && (now - ((BeaconInfo)history.getLast()).getTimestamp() > listTimeoutMillis)) {
          history.removeLast();
        }
        // A key whose history becomes empty is dropped, so the map never keeps empty lists.
        if (((LinkedList)entry.getValue()).size() == 0) {
          historyIterator.remove();
        }
      }
    }
  }
  
  public final void processScanResults()
  {
    try
    {
      Log.d("SKYBeaconFilter", "size: " + String.valueOf(scanResults.size()) + "\r\n");
      for (Map.Entry entry : (Set<Map.Entry>)scanResults.entrySet())
      {
        BluetoothDevice device = (BluetoothDevice)entry.getKey();
        BleScanResult result = (BleScanResult)entry.getValue();
        if (device != null)
        {
          BeaconInfo beacon = SdkHelper.parseAdvertisement(result, new LocateRecord());
          // BeaconInfo defaults rssi to 100, so this check drops beacons whose RSSI was never set
          // as well as any non-negative reading.
          if ((beacon != null) && (beacon.getRssi() < 0))
          {
            synchronized (beaconList) {
              beaconList.add(beacon);
            }
            Log.d("SKYBeaconFilter", "scan beacons:" + String.valueOf(beacon.getRssi()) + "," + beacon.getProximityUuid() + "," + String.valueOf(beacon.getMajor()) + "," + String.valueOf(beacon.getMinor()));
          }
        }
      }
      // Reached only if the loop finishes; an exception skips the clear, so those results are
      // processed again on the next call.
      clearScanResults();
      return;
    }
    catch (Exception exception) {}
  }
  
  public final List drainBeacons()
  {
    // Copy and clear happen under one lock, so each beacon is returned to exactly one caller.
    ArrayList beacons = new ArrayList();
    synchronized (beaconList)
    {
      beacons.addAll(beaconList);
      beaconList.clear();
    }
    return beacons;
  }
  
  public final void clear()
  {
    synchronized (lock)
    {
      beaconMap.clear();
      locateRecordMap.clear();
      synchronized (beaconList) {
        beaconList.clear();
      }
    }
    // scanResults has no lock of its own and is cleared after the other locks are released.
    clearScanResults();
  }
}
