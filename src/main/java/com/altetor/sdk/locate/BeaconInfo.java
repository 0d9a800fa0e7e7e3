/*
 * Mutable value holder for one parsed beacon advertisement: identifiers, signal readings, battery
 * and configuration fields. Every field starts at a sentinel (-1, 0, 100 for rssi, a fixed UUID
 * string, the FALSE enum levels), so callers can tell unset values apart. Several setters accept a
 * value and discard it, and only some fields have getters. Instances are Serializable and support
 * shallow cloning.
 */
package com.altetor.sdk.locate;

import com.altetor.sdk.helper.DarkLevel;
import com.altetor.sdk.helper.TxPowerLevel;

import java.io.Serializable;

public final class BeaconInfo
  implements Serializable, Cloneable
{
  private int batteryLevel = -1;
  private int darkLevel = -1;
  private int major = -1;
  private int minor = -1;
  private int powerLevel = -1;
  private String proximityUuid = "FALSE_PROXIMITY_UUID";
  /**
   * 100 lies outside the negative range BeaconFilter accepts, so a beacon whose RSSI was never set
   * is filtered out.
   */
  private int rssi = 100;
  /**
   * Zero until set; BeaconFilter compares it with the current time, so an unset timestamp always
   * counts as stale in expireStaleEntries.
   */
  private long timestamp = 0L;
  private int txPower = -1;
  private int version = 0;
  private byte configByte = 0;
  private byte extraByte = 0;
  private TxPowerLevel headTxPower = TxPowerLevel.POWER_LEVEL_FALSE;
  private int frequency = 0;
  private int stateChanged = 0;
  private int lowBattery = 0;
  private int measuredPower = 0;
  
  /**
   * The two locals are assigned and discarded; the fields take their defaults from the
   * initializers above.
   */
  public BeaconInfo()
  {
    TxPowerLevel powerLevelDefault = TxPowerLevel.POWER_LEVEL_FALSE;
    DarkLevel darkLevelDefault = DarkLevel.DARK_LEVEL_FALSE;
  }
  
  /**
   * Accepts the value without storing it; setDeviceName, setTxPowerLevel, setFlags, setInterval,
   * setCount, setThreshold, setGroup and setIndex do the same.
   */
  public final void setMacAddress(String macAddress) {}
  
  public final void setDeviceName(String deviceName) {}
  
  public final void setProximityUuid(String uuid)
  {
    proximityUuid = uuid;
  }
  
  public final void setTxPowerLevel(TxPowerLevel level) {}
  
  public final long getTimestamp()
  {
    return timestamp;
  }
  
  public final int getBatteryLevel()
  {
    return batteryLevel;
  }
  
  public final int getDarkLevel()
  {
    return darkLevel;
  }
  
  public final int getPowerLevel()
  {
    return powerLevel;
  }
  
  public final String getProximityUuid()
  {
    return proximityUuid;
  }
  
  public final int getTxPower()
  {
    return txPower;
  }
  
  public final void setTimestamp(long time)
  {
    timestamp = time;
  }
  
  @Override
  public final Object clone()
  {
    try
    {
      // Shallow copy through Object.clone; every field is a primitive, a String or an enum value,
      // so the copy shares no mutable state with the original.
      return (BeaconInfo)super.clone();
    }
    catch (CloneNotSupportedException exception)
    {
      exception.printStackTrace();
    }
    // Reached only if cloning throws, which Object.clone does not do while the class implements
    // Cloneable.
    return null;
  }
  
  public final void setBatteryLevel(int level)
  {
    batteryLevel = level;
  }
  
  @Override
  public final boolean equals(Object other)
  {
    // Identity comparison from Object, so two beacons with equal fields are not equal, and the
    // inherited hashCode stays consistent with it.
    return super.equals(other);
  }
  
  public final void setDarkLevel(int level)
  {
    darkLevel = level;
  }
  
  public final void setPowerLevel(int level)
  {
    powerLevel = level;
  }
  
  public final int getMajor()
  {
    return major;
  }
  
  public final int getMinor()
  {
    return minor;
  }
  
  public final int getRssi()
  {
    return rssi;
  }
  
  public final void setMajor(int value)
  {
    major = value;
  }
  
  public final void setMinor(int value)
  {
    minor = value;
  }
  
  public final void setFlags(int value) {}
  
  public final void setInterval(int value) {}
  
  public final void setCount(int value) {}
  
  public final void setThreshold(int value) {}
  
  public final void setGroup(int value) {}
  
  public final void setTxPower(int value)
  {
    txPower = value;
  }
  
  public final void setIndex(int value) {}
  
  public final void setRssi(int value)
  {
    rssi = value;
  }
  
  public final void setVersion(int value)
  {
    version = value;
  }
  
  public final void setConfigByte(byte value)
  {
    configByte = value;
  }
  
  public final void setExtraByte(byte value)
  {
    extraByte = value;
  }
  
  public final void setHeadTxPower(TxPowerLevel value)
  {
    headTxPower = value;
  }
  
  public final void setFrequency(int value)
  {
    frequency = value;
  }
  
  public final void setStateChanged(int value)
  {
    stateChanged = value;
  }
  
  public final void setLowBattery(int value)
  {
    lowBattery = value;
  }
  
  /**
   * Writes the same field as setMajor; setMinorValue mirrors setMinor in the same way.
   */
  public final void setMajorValue(int value)
  {
    major = value;
  }
  
  public final void setMinorValue(int value)
  {
    minor = value;
  }
  
  public final void setMeasuredPower(int value)
  {
    measuredPower = value;
  }
}
