/*
 * Mutable value object for one computed indoor position: user, building and floor, x and y,
 * accuracy, angle, nearest device id, a timestamp, and an error code with text. Nothing is
 * validated or converted; every setter stores its argument as given. Until filled, an instance
 * reports errorCode -1, info "initialize", angle -1, floorID 0, coordinates and accuracy 0, and an
 * empty buildID and nearestDeviceID.
 */
package com.altetor.sdk.locate;

/**
 * 地图坐标点类
 */
public class JSPosition {
    /**
     * 用户ID
     */
    private String userID;
    /**
     * 错误码
     */
    private int errorCode = -1;
    /**
     * 信息
     */
    private String info = "initialize";
    /**
     * 建筑id
     */
    private String buildID = "";
    /**
     * 楼层id
     */
    private int floorID = 0;
    /**
     * x坐标
     */
    private double xMeters = 0;
    /**
     * y坐标
     */
    private double yMeters = 0;
    /**
     * 精确度
     */
    private int accuracy = 0;
    /**
     * 角度
     */
    private int angle = -1;
    /**
     * 最近设备id
     */
    private String nearestDeviceID = "";
    /**
     * 时间戳
     */
    private long timeStampMillisecond = 0;

    /**
     * 精确度方法
     *
     * @return
     */
    public int getAccuracy() {
        return accuracy;
    }

    /***
     * 角度方法
     *
     * @return
     */
    public int getAngle() {
        // Returns -1 on a fresh object; the int is stored without any range check, so values
        // outside 0 to 359 pass through unchanged.
        return angle;
    }

    /**
     * 建筑id
     */
    public String getBuildID() {
        return buildID;
    }

    /**
     * 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 楼层id
     */
    public int getFloorID() {
        return floorID;
    }

    /**
     * 信息
     */
    public String getInfo() {
        return info;
    }

    /**
     * 最近设备id
     */
    public String getNearestDeviceID() {
        return nearestDeviceID;
    }

    /**
     * 时间戳
     */
    public long getTimeStampMillisecond() {
        return timeStampMillisecond;
    }

    /**
     * 用户id
     */
    public String getUserID() {
        // userID has no initializer, so unlike the other strings this returns null until setUserID
        // runs.
        return userID;
    }

    /**
     * x坐标
     */
    public double getxMeters() {
        // Returned exactly as stored; this class does no unit conversion.
        return xMeters;
    }

    /***
     * y坐标
     */
    public double getyMeters() {
        return yMeters;
    }

    /**
     * 设置精确度
     *
     * @param accuracy
     */
    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    /***
     * 设置角度
     *
     * @param angle
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }

    /**
     * 设置建筑id
     *
     * @param buildID
     */
    public void setBuildID(String buildID) {
        // Null is accepted and replaces the default empty string.
        this.buildID = buildID;
    }

    /**
     * 设置错误码
     *
     * @param errorCode
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /***
     * 设置楼层id
     *
     * @param floorID
     */
    public void setFloorID(int floorID) {
        this.floorID = floorID;
    }

    /**
     * 设置信息
     *
     * @param info
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /***
     * 设置最近设备id
     *
     * @param nearestDeviceID
     */
    public void setNearestDeviceID(String nearestDeviceID) {
        this.nearestDeviceID = nearestDeviceID;
    }

    /**
     * 设置时间戳
     *
     * @param timeStampMillisecond
     */
    public void setTimeStampMillisecond(long timeStampMillisecond) {
        // Stored as given; nothing here reads the clock, so the value stays 0 until a producer
        // sets it.
        this.timeStampMillisecond = timeStampMillisecond;
    }

    /**
     * 设置用户id
     *
     * @param userID
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * 设置x坐标
     *
     * @param xMeters
     */
    public void setxMeters(double xMeters) {
        this.xMeters = xMeters;
    }

    /**
     * 设置y坐标
     *
     * @param yMeters
     */
    public void setyMeters(double yMeters) {
        this.yMeters = yMeters;
    }
}
