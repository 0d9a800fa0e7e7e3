/*
 * Callbacks that LocationManager fires, on its Handler, for each posted position result.
 */
package com.velsanix.navigation.location.common;

public interface ILocationUpdatedEventsListener {

    void onLocationUpdated(PositionResult position);

    void onLocationStateUpdated(int locationState);

    void onTriggerStateUpdated(int triggerstate);
}
