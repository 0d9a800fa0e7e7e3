/*
 * Static native entry points that act on single markers by handle. They cover model color,
 * selection and visibility, hit tests on polygons, image marker angle, height, image, size and
 * position, location marker position and orientation, and text marker position and text.
 */
package com.norbetor.android.map.marker;

import android.graphics.Bitmap;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * Native bindings for single markers; every handle is a marker handle that the native layer set on
 * the Java object when the marker was added.
 */
class JniMarker {
    public static native int getFMModelColor(long handle);

    public static native void setFMModelColor(long handle, int color);

    public static native void setSelected(long handle, int selected);

    public static native void setVisible(long handle, int visible);

    /**
     * Hit test: whether the point lies inside the polygon marker with this handle.
     */
    public static native boolean polygonContain(long handle, FMMapCoord pt);

    public static native void updateAngleImageMarker(long handle, float angle);

    public static native void updateHeightImageMarker(long handle, float height);

    public static native void updateImageForImageMarker(long handle, Bitmap image, int width, int height);

    /**
     * Sets an image marker's position and angle in one native call instead of two.
     */
    public static native void updateImageMarkerPO(long handle, FMMapCoord position, float angle);

    public static native void updateImageMarkerSize(long handle, float width, float height);

    public static native void updatePositionImageMarker(long handle, FMMapCoord position);

    /**
     * Location marker update that moves and turns it at once; the floor and layer ids go along
     * with the new position.
     */
    public static native void updateOPLocationMarker(long handle, int groupId, int layerId, float angle,
                                                     FMMapCoord position);

    public static native void updateOrientationLocationMarker(long handle, float angle);

    /**
     * Unlike the image and text moves, a location move also carries floor and layer ids.
     */
    public static native void updatePositionLocationMarker(long handle, int groupId, int layerId,
                                                           FMMapCoord position);

    public static native void updatePositionTextMarker(long handle, FMMapCoord position);

    public static native void updateText(long handle, String text);
}
