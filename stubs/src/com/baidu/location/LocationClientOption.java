// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): the options of a
// LocationClient. The stand-in keeps them; only the scan span changes what it does (0 = one fix).
package com.baidu.location;

/**
 * Keeps the location options in plain fields; the copy constructor copies all nine, and several
 * flags here have setters but no getters.
 */
public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean needAddress;
    private boolean openGps;
    private boolean locationNotify;
    private boolean needLocationDescribe;
    private boolean needLocationPoiList;
    private boolean ignoreKillProcess = true;

    public LocationClientOption() {
    }

    public LocationClientOption(LocationClientOption other) {
        locationMode = other.locationMode;
        coorType = other.coorType;
        scanSpan = other.scanSpan;
        needAddress = other.needAddress;
        openGps = other.openGps;
        locationNotify = other.locationNotify;
        needLocationDescribe = other.needLocationDescribe;
        needLocationPoiList = other.needLocationPoiList;
        ignoreKillProcess = other.ignoreKillProcess;
    }

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCoorType() { return coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isOpenGps() { return openGps; }
    public void setLocationNotify(boolean locationNotify) { this.locationNotify = locationNotify; }
    public void setIsNeedLocationDescribe(boolean need) { needLocationDescribe = need; }
    public void setIsNeedLocationPoiList(boolean need) { needLocationPoiList = need; }
    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }
}
