/*
 * Static native entry points that create and delete a view's location layer and add, remove or
 * clear its markers. Markers are added together with a layer id.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMLocationMarker;

import java.util.ArrayList;

/**
 * Native bindings of the location layer.
 */
class JniLocationLayer {
    public static native long createLoactionLayer(long viewAddr);

    public static native void deleteLayer(long layerHandle);

    public static native void addLoactionMarkers(long layerHandle, int layerId, ArrayList<FMLocationMarker> markers);

    public static native void removeMarker(long layerHandle, long markerHandle);

    public static native void removeAll(long layerHandle);
}
