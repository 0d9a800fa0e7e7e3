/*
 * Timer task that moves the tracker's shown location one step along its current velocity on each
 * tick, between real fixes supplied through PositionTracker.updatePosition. Each step adds speedx
 * and speedy and rounds to three decimals. It then stamps the time, the nearest device from the
 * latest fix and the compass angle, and notifies the listener.
 */
package com.altetor.sdk.locate;

import com.altetor.sdk.sensor.OrientationSensor;
import com.altetor.sdk.utils.DataConvertUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimerTask;

final class PositionSmoothTask
  extends TimerTask
{
  private PositionTracker tracker;
  
  PositionSmoothTask(PositionTracker positionTracker)
  {
    tracker = positionTracker;
  }
  
  @Override
  public final void run()
  {
    // Every exception is swallowed, because an uncaught one would cancel the Timer and stop all
    // later ticks.
    try
    {
      if (tracker.location != null)
      {
        double x = tracker.location.getxMeters() + tracker.speedx;
        double y = tracker.location.getyMeters() + tracker.speedy;
        // Locale.US keeps a dot as the decimal separator so Double.valueOf can parse the text;
        // e.g. 1.23456 becomes 1.235.
        DecimalFormat format = new DecimalFormat("######0.000", DecimalFormatSymbols.getInstance(Locale.US));
        double roundedX = Double.valueOf(format.format(x));
        double roundedY = Double.valueOf(format.format(y));
        tracker.location.setxMeters(roundedX);
        tracker.location.setyMeters(roundedY);
        tracker.location.setTimeStampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
        tracker.location.setNearestDeviceID(tracker.latestPosition.getNearestDeviceID());
        tracker.location.setAngle((int)OrientationSensor.getInstance().getAngle());
        if (tracker.positionListener != null) {
          tracker.positionListener.onReceivePosition(tracker.location);
        }
      }
    }
    catch (Exception exception) {}
  }
}
