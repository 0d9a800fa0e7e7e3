/*
 * Declares static native entry points into the scene layer of the rendering library. Every call
 * takes a native address as its first argument and covers data version, scale range, transparency,
 * group offset, marker avoidance, group status, map info and map status.
 */
package com.norbetor.android.map;

import java.util.ArrayList;

class JniScene {
    public static native int getMapDataVersion(long addr,String path);
    public static native float[] getSceneScaleRange(long addr);
    /** 设置场景显示的比例尺范围*/
    public static native void setSceneScaleRange(long addr,float min, float max);
    public static native void alpha(long addr, float alpha);
    public static native void groupTranslate(long addr, float centerX, float centerY, float offset);

    /** markers 避让*/
    public static native void setMarkerAvoidancePriority(long addr0, int priority);
    public static native ArrayList<FMGroupStatus> getStatuesForGroups(long addr0, int[] gids, float height,
                                       int showMode);
    public static native FMMapInfo getFMMapInfo(long addr0);
    public static native FMMapStatus getFMMapStatues(long addr0);
}
