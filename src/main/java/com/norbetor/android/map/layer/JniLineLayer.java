/*
 * Static native entry points for the single line layer of a view: getting or creating it, adding
 * lines in a batch, and deleting, removing or clearing lines by handle.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMLineMarker;

import java.util.ArrayList;

/**
 * Native bindings of the line layer; adding a line sets the marker's handle and one native handle
 * per segment.
 */
class JniLineLayer {
    /**
     * Takes only the view, with no floor id, unlike the other layer factories in this package.
     */
    public static native long getOrCreateLineLayer(long viewAddr);

    public static native void deleteLayer(long layerHandle);

    public static native void addLines(long viewAddr, long layerHandle, ArrayList<FMLineMarker> lines);

    public static native void deleteLine(long layerHandle, long lineHandle);

    public static native void removeLine(long layerHandle, long lineHandle);

    public static native void removeAll(long layerHandle);
}
