/*
 * Holds ten text values for one institution, such as address, tel, workTime and a map position,
 * each stored and returned unchanged by its accessor pair; nothing is validated or computed here.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class MedicalAndHealthServiceInstitutionsInfo implements Serializable {

    private String address;
    /**
     * distance is stored as text, not computed; the class never derives it from latitude and
     * longitude, so it is only as current as whatever set it.
     */
    private String distance;
    private String hosId;
    private String hosName;
    private String hosPhoto;
    /**
     * latitude and longitude are strings, so map or distance use must parse them to numbers, which
     * fails on null, empty or non-numeric text.
     */
    private String latitude;
    private String longitude;
    private String tel;
    private String workTime;
    /**
     * mapType is plain text, and no fixed set of values is checked here.
     */
    private String mapType;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosPhoto() {
        return hosPhoto;
    }

    public void setHosPhoto(String hosPhoto) {
        this.hosPhoto = hosPhoto;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }
}
