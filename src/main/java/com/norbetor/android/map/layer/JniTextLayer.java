/*
 * Static native entry points for text layers, which are created, filled and cleared by handle.
 * Also for a floor's label layer, which is only looked up and read.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMLabel;
import com.norbetor.android.map.marker.FMTextMarker;

import java.util.ArrayList;

/**
 * Native bindings of text and label layers; adding markers sets each marker's native handle.
 */
class JniTextLayer {
    /**
     * Text layers are made per floor; labels come from the floor's own label layer, found with
     * getLabelLayer.
     */
    public static native long createTextLayer(long viewAddr, int groupId);

    public static native void deleteTextLayer(long layerHandle);

    public static native void addTextMarkers(long layerHandle, ArrayList<FMTextMarker> markers);

    public static native void removeTextMarker(long layerHandle, long markerHandle);

    public static native void removeAllTextMarkers(long layerHandle);

    /**
     * Returns the label layer of a floor, or 0 when the floor has none.
     */
    public static native long getLabelLayer(long viewAddr, int groupId);

    /**
     * Takes a label layer handle, not a text layer handle.
     */
    public static native ArrayList<FMLabel> getAllLabel(long layerHandle);
}
