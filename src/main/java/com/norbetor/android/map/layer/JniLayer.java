/*
 * Native entry points used by every layer wrapper: reading and setting visibility by layer handle.
 * It also has map-wide model lookups, which need both the view address and a database handle.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;

/**
 * Native bindings shared by all layers, and the model lookups of a map.
 */
class JniLayer {
    public static native int getVisible(long layerHandle);

    /**
     * Visibility crosses the native boundary as an int, not a boolean.
     */
    public static native void setVisible(long layerHandle, int visible);

    public static native FMModel getModelWithFid(long viewAddr, long dbHandle, String fid);

    public static native ArrayList<FMModel> getModels(long viewAddr, long dbHandle, int groupId);

    /**
     * Returns the extent (outline) layer of a floor, or 0 when the floor has none.
     */
    public static native long getExtentLayer(long viewAddr, int groupId);

    /**
     * Returns the ground layer of a floor, or 0 when the floor has none.
     */
    public static native long getGroundLayer(long viewAddr, int groupId);
}
