/*
 * Describes a loaded map: its current and default centre, its bounds, a scale with its levels,
 * default group ids and its groups as FMGroupInfo. Code in this package fills it through protected
 * setters, and public getters read it. The two centres are turned into FMMapCoord objects on their
 * first read.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

public class FMMapInfo {
    /**
     * Handed out as the same array, not a copy, just as scaleLevels and groups are.
     */
    private int defGid[];
    private FMMapCoord mapCenter = null;
    private FMMapCoord defaultMapCenter = null;

    private ArrayList<FMGroupInfo> groups;
    private float[] scaleLevels;
    private float scale = 0f;
    private double centerX, centerY, centerZ, defCenX, defCenY, defCenZ;
    private double maxX, maxY, minX, minY;

    protected FMMapInfo() {
    }

    public int[] getDefGid() {
        return defGid;
    }

    /**
     * Builds the coordinate from defCenX, defCenY and defCenZ on the first call and caches it.
     * setDefCen calls made after that no longer change the result, so they must run before the
     * first read.
     */
    public FMMapCoord getDefaultMapCenter() {
        if (defaultMapCenter == null) {
            defaultMapCenter = new FMMapCoord(defCenX, defCenY, defCenZ);
        }
        return defaultMapCenter;
    }

    /**
     * groups stays null until setGroups is called, so in that case this returns 0 instead of
     * throwing.
     */
    public int getGroupSize() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    public ArrayList<FMGroupInfo> getGroups() {
        return groups;
    }

    /**
     * Caches the coordinate the same way as getDefaultMapCenter, built from the values given to
     * setX, setY and setZ.
     */
    public FMMapCoord getMapCenter() {
        if (mapCenter == null) {
            mapCenter = new FMMapCoord(centerX, centerY,
                    centerZ);
        }
        return mapCenter;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public float getScale() {
        return scale;
    }

    public float[] getScaleLevels() {
        return scaleLevels;
    }

    protected void setDefCenX(double defCenX) {
        this.defCenX = defCenX;
    }

    protected void setDefCenY(double defCenY) {
        this.defCenY = defCenY;
    }

    protected void setDefCenZ(double defCenZ) {
        this.defCenZ = defCenZ;
    }

    protected void setDefGid(int[] defGid) {
        this.defGid = defGid;
    }

    protected void setGroups(ArrayList<FMGroupInfo> groups) {
        this.groups = groups;
    }

    protected void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    protected void setMaxY(double maxY) {
        this.maxY = maxY;
    }

    protected void setMinX(double minX) {
        this.minX = minX;
    }

    protected void setMinY(double minY) {
        this.minY = minY;
    }

    protected void setScale(float scale) {
        this.scale = scale;
    }

    protected void setScaleLevels(float[] scaleLevels) {
        this.scaleLevels = scaleLevels;
    }

    protected void setX(double x) {
        centerX = x;
    }

    protected void setY(double y) {
        centerY = y;
    }

    protected void setZ(double z) {
        centerZ = z;
    }

}
