/*
 * Smooths indoor fixes into a steadier stream of positions. updatePosition records each real fix
 * and derives a per-tick velocity from the gap between the shown location and the new fix. A Timer
 * running PositionSmoothTask then advances location by that velocity and reports it. start or
 * setLocateTimesSecond must be called to begin ticking, and reset stops it; the package-visible
 * fields are read and written from the timer thread.
 */
package com.altetor.sdk.locate;

import java.util.Timer;

public final class PositionTracker
{
  /**
   * Consecutive failed fixes; on the fourth in a row the tracker adopts the failed position and
   * stops moving.
   */
  private int missCount = 0;
  private int timesPerSecond = 2;
  private Timer timer = null;
  JSPosition latestPosition = null;
  JSPosition location = null;
  PositionForwarder2 positionListener = null;
  double speedx = 0.0D;
  double speedy = 0.0D;
  
  public final void setPositionListener(PositionForwarder2 listener)
  {
    if (listener != null) {
      positionListener = listener;
    }
  }
  
  public final boolean reset()
  {
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }
    speedx = 0.0D;
    speedy = 0.0D;
    missCount = 0;
    latestPosition = null;
    location = null;
    return true;
  }
  
  public final void updatePosition(JSPosition position)
  {
    if (position.getErrorCode() == 0)
    {
      missCount = 0;
      latestPosition = position;
      if (location == null)
      {
        // location becomes the caller's object, so the smoothing task moves that JSPosition in
        // place.
        location = position;
        speedx = 0.0D;
        speedy = 0.0D;
        return;
      }
      if (location.getErrorCode() != 0)
      {
        location = position;
        speedx = 0.0D;
        speedy = 0.0D;
        return;
      }
      // A change of building or floor jumps straight to the new fix instead of gliding across.
      if ((!location.getBuildID().equals(latestPosition.getBuildID())) || (location.getFloorID() != latestPosition.getFloorID()))
      {
        location = position;
        speedx = 0.0D;
        speedy = 0.0D;
        return;
      }
      // The gap is divided by ticks per second, so the shown point covers it in about one second's
      // worth of ticks; e.g. 3 m at 2 ticks gives speedx 1.5. Movement continues at this speed
      // until the next fix.
      speedx = ((latestPosition.getxMeters() - location.getxMeters()) / timesPerSecond);
      speedy = ((latestPosition.getyMeters() - location.getyMeters()) / timesPerSecond);
      return;
    }
    missCount += 1;
    if (missCount > 3)
    {
      location = position;
      latestPosition = position;
      speedx = 0.0D;
      speedy = 0.0D;
    }
  }
  
  public final boolean setLocateTimesSecond(int times)
  {
    // Clamped to 2..15: 20 becomes 15, giving a period of 900/15 = 60 ms, and 1 becomes 2, giving
    // 450 ms.
    if (times > 15) {
      times = 15;
    }
    timesPerSecond = times < 2 ? 2 : times;
    int period = 900 / timesPerSecond;
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }
    timer = new Timer();
    // Any previous Timer is cancelled first so only one smoothing thread runs; the first tick
    // comes after 20 ms.
    timer.scheduleAtFixedRate(new PositionSmoothTask(this), 20L, period);
    return true;
  }
  
  public final boolean start()
  {
    // Same schedule as setLocateTimesSecond at the current rate; the default of 2 gives 450 ms.
    int i = 900 / timesPerSecond;
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }
    timer = new Timer();
    timer.scheduleAtFixedRate(new PositionSmoothTask(this), 20L, i);
    return true;
  }
}
