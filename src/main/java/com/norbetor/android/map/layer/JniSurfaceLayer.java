/*
 * Static native entry points that create and delete a floor's polygon layer, and that add, remove
 * or clear its polygon markers by handle.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMPolygonMarker;

import java.util.ArrayList;

/**
 * Native bindings of polygon (surface) layers.
 */
class JniSurfaceLayer {
    public static native long createLayer(long viewAddr, int groupId);

    public static native void deleteLayer(long layerHandle);

    public static native void addMarkers(long layerHandle, ArrayList<FMPolygonMarker> markers);

    public static native void removeMarker(long layerHandle, long markerHandle);

    public static native void removeAll(long layerHandle);
}
