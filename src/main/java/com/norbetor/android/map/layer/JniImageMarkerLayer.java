/*
 * Static native entry points that create and delete a floor's image marker layer, and that add,
 * remove or clear its markers. The layer is always addressed by its raw long handle.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMImageMarker;

import java.util.ArrayList;

/**
 * Native bindings of image marker layers.
 */
class JniImageMarkerLayer {
    public static native long createImageMarkerLayer(long viewAddr, int groupId);

    public static native void deleteLayer(long layerHandle);

    public static native void addImageMarkersWithImages(long layerHandle, ArrayList<FMImageMarker> markers);

    public static native void removeImageMarker(long layerHandle, long markerHandle);

    public static native void removeAll(long layerHandle);
}
