/*
 * Two modes whose stored ints, 0 for 2D and 1 for 3D, are what getMode returns.
 */
package com.norbetor.android.map;

/**
 * 地图视图模式：2D 俯视或 3D 倾斜
 */
public enum FMViewMode {
    FMVIEW_MODE_2D(0),
    FMVIEW_MODE_3D(1);

    private final int mode;

    FMViewMode(int mode) {
        this.mode = mode;
    }

    /**
     * 传给引擎投影设置的模式值
     */
    public int getMode() {
        return mode;
    }
}
