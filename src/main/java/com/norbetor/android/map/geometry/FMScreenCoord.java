/*
 * Holds a screen position as three floats, each defaulting to 0. It clones into an independent
 * copy and prints only x and y.
 */
package com.norbetor.android.map.geometry;

import android.os.Bundle;

import java.io.Serializable;

/**
 * 屏幕坐标
 */
public class FMScreenCoord extends FMGeometry implements Serializable {
    /**
     * 屏幕X坐标
     */
    public float x = 0;
    /**
     * 屏幕Y坐标
     */
    public float y = 0;
    /**
     * 屏幕Z坐标
     */
    public float z = 0;
    /**
     * default constructor.
     */
    public FMScreenCoord() {
    }
    /**
     * constructor.
     * @param x 屏幕X坐标
     * @param y 屏幕y坐标
     */
    public FMScreenCoord(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 构造函数
     * @param x 屏幕X坐标
     * @param y 屏幕y坐标
     * @param z 屏幕z坐标
     */
    public FMScreenCoord(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public FMScreenCoord clone() {
        FMScreenCoord coord = null;
        try {
            coord = (FMScreenCoord) super.clone();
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
        // z is left out: (10, 20, 5) prints as "10.0,20.0".
        return x + "," + y;
    }
}
