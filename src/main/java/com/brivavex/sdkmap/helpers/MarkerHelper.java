/*
 * Builds map markers with fixed sizes and bundled drawables, and gives view lookups that cast to
 * the caller's expected type. Image markers come from a decoded resource bitmap, with one overload
 * using a default blue drawable. Location markers always use the same icon, and the two-argument
 * overload delegates to the angled one.
 */
package com.brivavex.sdkmap.helpers;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.brivavex.sdkmap.R;

/**
 * 标注创建
 */
public class MarkerHelper {
    /**
     * 查找widget
     */
    public static <T extends View> T findView(Activity activity, int resId) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here; an id not in the layout gives null.
        return (T) activity.findViewById(resId);
    }

    /**
     * Searches only within layout and its descendants, not the whole activity window.
     */
    public static <T extends View> T findView(View layout, int resId) {
        return (T) layout.findViewById(resId);
    }

    /**
     * 创建图片标注
     *
     * @param coord 标注点坐标
     */
    public static FMImageMarker createImageMarker(Resources res, FMMapCoord coord) {
        // Decodes a new Bitmap on every call with no caching, so each marker owns its own bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_marker_blue);
        FMImageMarker marker = new FMImageMarker(coord, bitmap);
        // Width and height are fixed at 90 whatever the bitmap's pixel size, so every image marker
        // is drawn the same size.
        marker.setMarkerWidth(90);
        marker.setMarkerHeight(90);
        marker.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_MODEL_ABOVE);
        return marker;
    }

    /**
     * 创建图片标注
     *
     * @param coord 标注点坐标
     */
    public static FMImageMarker createImageMarker(Resources res, FMMapCoord coord, int drawableID) {
        // Same setup as the overload above, but with a caller-chosen drawable; decodeResource
        // returns null when the id cannot be decoded as an image.
        Bitmap bitmap = BitmapFactory.decodeResource(res, drawableID);
        FMImageMarker marker = new FMImageMarker(coord, bitmap);
        marker.setMarkerWidth(90);
        marker.setMarkerHeight(90);
        marker.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_MODEL_ABOVE);
        return marker;
    }

    /**
     * 创建位置标注
     *
     * @param groupId  位置标注所需的组ID
     * @param location 定位点坐标
     */
    public static FMLocationMarker createLocationMarker(int groupId, FMMapCoord location) {
        // Delegates with angle 0f, so both overloads share one setup path.
        return createLocationMarker(groupId, location, 0f);
    }

    /**
     * 创建位置标注
     *
     * @param groupId  位置标注所需的组ID
     * @param location 定位点坐标
     * @param angle    位置标注角度
     */
    public static FMLocationMarker createLocationMarker(int groupId, FMMapCoord location, float angle) {
        FMLocationMarker marker = new FMLocationMarker(groupId, location);
        // The icon is always icon_me at 100 by 100; only groupId, location and angle vary per
        // call.
        marker.setActiveImageFromRes(R.drawable.icon_me);
        marker.setMarkerWidth(100);
        marker.setMarkerHeight(100);
        marker.setAngle(angle);
        return marker;
    }
}
