/*
 * Relays each position to the indoor listener of its JSLocateManager; that listener must be set
 * before a position arrives.
 */
package com.altetor.sdk.locate;

public class PositionForwarder2
{
  final JSLocateManager manager;
  
  PositionForwarder2(JSLocateManager locateManager)
  {
    manager = locateManager;
  }
  
  public void onReceivePosition(JSPosition position)
  {
    manager.indoorListener.onReceivePosition(position);
  }
}
