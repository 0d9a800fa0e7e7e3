// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): one location fix with the
// SDK's result codes.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeCriteriaException;
    private double latitude;
    private double longitude;
    private float radius;
    private String time;
    private String addrStr;
    private String city;

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    /**
     * Nothing in this stub fills the address or city, so they stay null, while the real SDK fills
     * them when an address is requested.
     */
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
}
