/*
 * Holds a map coordinate as three doubles, x for longitude, y for latitude and z for height, each
 * defaulting to 0. It can be cloned into an independent copy and prints as comma-separated text.
 */
package com.norbetor.android.map.geometry;

import android.os.Bundle;

import java.io.Serializable;

/**
 * 地图坐标点信息.用经纬度表示的站点坐标信息.
 */
public class FMMapCoord extends FMGeometry implements Serializable {
    /**
     * 坐标点经度
     */
    public double x = 0;
    /**
     * 坐标点纬度
     */
    public double y = 0;
    /**
     * 坐标点高度
     */
    public double z = 0;
    /**
     * default constructor.
     */
    public FMMapCoord() {
    }

    /**
     * constructor.
     * @param x 经度
     * @param y 纬度
     */
    public FMMapCoord(double x, double y) {
        this.x = x;
        this.y = y;
    }
    /**
     * constructor.
     * @param x 经度
     * @param y 纬度
     * @param z 高度
     */
    public FMMapCoord(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    @Override
    public FMMapCoord clone() {
        FMMapCoord coord = null;
        try {
            coord = (FMMapCoord) super.clone();
            coord.x = x;
            coord.y = y;
            coord.z = z;
            if ( null != mBundle ) {
                coord.mBundle = new Bundle(mBundle);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return coord;
    }

    @Override
    public String toString() {
        // Example: (116.3, 39.9) prints as "116.3,39.9,0.0", with z included.
        return x + "," + y + "," + z;
    }
}
