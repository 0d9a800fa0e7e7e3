/*
 * Each constant stores the int code that getType returns, 0 to 5 in declaration order. Because the
 * code is stored rather than taken from ordinal(), reordering the constants would not change it.
 */
package com.norbetor.android.map;

/**
 * 地图坐标转屏幕坐标时 z 值的取值标准
 */
public enum FMMapCoordZType {
    /** 楼层外框高度 */
    MAPCOORDZ_EXTENT(0),
    /** 模型高度 */
    MAPCOORDZ_MODEL(1),
    /** 设施高度 */
    MAPCOORDZ_FACILITY(2),
    /** 定位标注高度 */
    MAPCOORDZ_LOCATION(3),
    /** 标注在外框之上 */
    MAPCOORDZ_MARKER_EXTENT(4),
    /** 标注在模型之上 */
    MAPCOORDZ_MARKER_MODEL(5);

    private final int type;

    FMMapCoordZType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
