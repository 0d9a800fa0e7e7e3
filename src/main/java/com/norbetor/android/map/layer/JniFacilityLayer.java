/*
 * Static native entry points for a floor's facility layer: finding its handle from the view and
 * floor, listing its facilities with a database handle, and counting them.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMFacility;

import java.util.ArrayList;

/**
 * Native bindings of the facility layer of a floor.
 */
class JniFacilityLayer {
    public static native long getFacilityLayer(long viewAddr, int groupId);

    public static native ArrayList<FMFacility> getFacilityMarkers(long dbHandle, long layerHandle);

    public static native int getCount(long layerHandle);
}
