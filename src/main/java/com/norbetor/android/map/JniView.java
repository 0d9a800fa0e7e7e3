/*
 * Declares static native calls into the view layer of the rendering library. createView returns a
 * native address. initView takes view, scene and resource addresses and paths, and returns an
 * array of further addresses. Most other calls take a native address first and render, move,
 * rotate, tilt, zoom, convert between screen and map coordinates, pick objects or set layered
 * display of several groups. setLogDir and setAllLoadFuc take no address.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;

class JniView {

    public static native long createView(int width);

    public static native long[] initView(long viewAddr0, long sceneAddr, long rmAddr, String appPath,
                                      String assetMgr, String devicePath);

    /**
     * 日志绝对路径,包含文件名
     */
    public static native void setLogDir(String path);

    /***********************render**************************************************************/
    public static native boolean render(long viewAddr);

    public static native void setRulerRatio(long addr, float ratio);

    public static native float getRulerRatio(long addr);

    public static native void setRulerRatioRange(long addr, float min, float max);

    public static native float[] getRulerRatioRange(long addr);

    public static native void setDPI(long addr,float dpi);

    /**视图投影方式切换*/
    public static native void setProjection(long addr, int mode, float angle);

    public static native void setThemeDirectory(long addr,String path);

    public static native boolean loadTheme(long addr0, long addr, String path);

    public static native void clearMap(long viewAddr);

    /**
     * The variants below add per-group alpha values, a spacing interval, or both, alongside the
     * group ID array and its count.
     */
    public static native void setMultiDisplay(long viewAddr0, int[] gids, int count);

    public static native void setMultiDisplayWithAlpha(long viewAddr0, int[] gids, float[] alphas,
                                                     int count);

    public static native void setMultiDisplayWithSpace(long viewAddr0, int[] gids,
                                                    float interval, int count);

    public static native void setMultiDisplayWithAlphaWithSpace(long viewAddr0,
                                               int[] gids, float interval, float[] alphas, int count);

    public static native void setVisible(long viewAddr0, int visible);

    public static native void rotate(long viewAddr, float distance);

    public static native float getRotateAngle(long viewAddr);

    public static native void setRotateAngle(long viewAddr, float angle);

    public static native float getTiltAngle(long viewAddr);

    public static native void incline(long viewAddr, float offsetAngle);

    public static native void setInclineAngle(long addr, float angle);

    public static native void setScalePointPixel(long addr,float pixel);

    /**
     * Moves the view by the offset between two screen points.
     */
    public static native void translate(long viewAddr, FMScreenCoord from, FMScreenCoord to);

    public static native void translateWithChangedMapCoord(long viewAddr, FMMapCoord newCenter);

    public static native void translateTo(long viewAddr, FMMapCoord fmMapCoord);

    public static native void setViewPort(long viewAddr0, float top, float right, float bottom,
                                                float left);

    public static native void setZoomLevelRange(long viewAddr, float min, float max);

    /**
     * The range is set with floats but read back as an int array.
     */
    public static native int[] getZoomLevelRange(long viewAddr);

    public static native float getZoomLevel(long viewAddr);

    public static native void setZoomLevel(long viewAddr, float zoomLevel);

    public static native void zoom(long viewAddr, float ratio);

    public static native void fullScreen(long viewAddr);

    public static native void release(long viewAddr0, long sceneAddr);

    /**
     * Screen-to-map conversion is done for a given group; the reverse direction also takes an
     * image width.
     */
    public static native FMMapCoord toFMMapCoord(long viewAddr0, int groupID, FMScreenCoord mPnt);

    public static native FMScreenCoord toFMScreenCoord(long viewAddr0, int gid, int imageWidth, FMMapCoord coor);

    /**
     * Returns a plain Object, so callers must check its type with instanceof before use.
     */
    public static native Object pick(long addr0, long addr, float x, float y);

    // 点击跟踪事件
    public static native FMPickMapCoordResult pickMapCoor(long addr0, float x, float y);

    public static native FMMapExtent getMapExtent(long addr);

    public static native FMMapCoord getMapCenter(long addr);

    public static native void setBackgroundColor(long viewAddr,int color);

    // compass
    public static native FMCompass addCompass(long addr0,String name,String iconPath);

    public static native void setAllLoadFuc();
}
