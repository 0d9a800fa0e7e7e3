/*
 * Plain mutable holder for a latitude and longitude pair stored as doubles; the no-argument
 * constructor leaves both at 0.
 */
package com.altetor.sdk.entity;

/**
 * 经纬度实体类
 */
public class JSLatLng {
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;

    public JSLatLng() {
    }

    /**
     * 构造方法--加入经纬度
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    public JSLatLng(double longitude, double latitude) {
        // Argument order is longitude first, then latitude, the reverse of the field order, so new
        // JSLatLng(116.4, 39.9) stores latitude 39.9 and longitude 116.4.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 纬度
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 经度
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 纬度
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /***
     * 经度
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
