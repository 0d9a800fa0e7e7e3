/*
 * Static native entry points for a floor's model layer: finding its handle, listing its models
 * with a database handle, and counting them.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;

/**
 * Native bindings of the model layer of a floor.
 */
class JniModelLayer {
    public static native long getFMModelLayer(long viewAddr, int groupId);

    public static native ArrayList<FMModel> getFMModels(long layerHandle, long dbHandle);

    public static native int getCount(long layerHandle);
}
