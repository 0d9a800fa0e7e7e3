/*
 * Describes one hospital (ids, level, names, images, distance, public-account link and display
 * flag) and can travel between Android components as a Parcelable. writeToParcel writes the twelve
 * string fields in a fixed sequence. The Parcel constructor reads them back in that same sequence,
 * and CREATOR uses it to rebuild objects.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HospitalBean implements Parcelable {

    /**
     *   hosId        医院代码
     *   hosLevel     医院等级
     *   hosName      医院名称
     *   hosLevelName 医院等级名称
     *   hosImg       医院图片
     *   aliasName    医院别名
     *   ifClick      点击状态
     *   distance     距离
     *   hosLevelCode 医院等级代码
     *   hosPhoto     医院图片地址
     *   hosWeChatUrl 公众号链接
     *   isShow       是否在公众号显示
     */

    private String hosId;
    private String hosLevel;
    private String hosName;
    private String hosLevelName;
    /**
     * hosImg and hosPhoto are separate fields, both written to the parcel; setting one leaves the
     * other unchanged.
     */
    private String hosImg;         //医院图片url
    private String aliasName;
    private String ifClick;
    /**
     * Distance is kept as text, with no unit or number format enforced here.
     */
    private String distance;
    private String hosLevelCode;
    private String hosPhoto;        //医院图片
    private String hosWeChatUrl;    //公众号链接
    /**
     * isShow and ifClick are plain strings rather than booleans; no value is checked or converted
     * here.
     */
    private String isShow;          //是否在公众号显示

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosLevel() {
        return hosLevel;
    }

    public void setHosLevel(String hosLevel) {
        this.hosLevel = hosLevel;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosImg() {
        return hosImg;
    }

    public void setHosImg(String hosImg) {
        this.hosImg = hosImg;
    }

    public String getHosLevelName() {
        return hosLevelName;
    }

    public void setHosLevelName(String hosLevelName) {
        this.hosLevelName = hosLevelName;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getIfClick() {
        return ifClick;
    }

    public void setIfClick(String ifClick) {
        this.ifClick = ifClick;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getHosLevelCode() {
        return hosLevelCode;
    }

    public void setHosLevelCode(String hosLevelCode) {
        this.hosLevelCode = hosLevelCode;
    }

    public String getHosPhoto() {
        return hosPhoto;
    }

    public void setHosPhoto(String hosPhoto) {
        this.hosPhoto = hosPhoto;
    }

    public String getHosWeChatUrl() {
        return hosWeChatUrl;
    }

    public void setHosWeChatUrl(String hosWeChatUrl) {
        this.hosWeChatUrl = hosWeChatUrl;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence differs from the field declaration order: hosLevelName comes before
        // hosName, and hosLevelCode and hosPhoto come before distance. Parcel stores no field
        // names, so the constructor must read in exactly this order or values land in the wrong
        // fields.
        dest.writeString(this.hosId);
        dest.writeString(this.hosLevel);
        dest.writeString(this.hosLevelName);
        dest.writeString(this.hosName);
        dest.writeString(this.hosImg);
        dest.writeString(this.aliasName);
        dest.writeString(this.ifClick);
        dest.writeString(hosLevelCode);
        dest.writeString(hosPhoto);
        dest.writeString(this.distance);
        dest.writeString(hosWeChatUrl);
        dest.writeString(isShow);
    }

    /**
     * Leaves every field null; the Parcel constructor is the other way to build an object.
     */
    public HospitalBean() {
    }

    /**
     * Reads the twelve strings back in write order; for example, the third string read is
     * hosLevelName, matching the third write.
     */
    protected HospitalBean(Parcel in) {
        this.hosId = in.readString();
        this.hosLevel = in.readString();
        this.hosLevelName = in.readString();
        this.hosName = in.readString();
        this.hosImg = in.readString();
        this.aliasName = in.readString();
        this.ifClick = in.readString();
        this.hosLevelCode = in.readString();
        hosPhoto = in.readString();
        this.distance = in.readString();
        hosWeChatUrl = in.readString();
        isShow = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel HospitalBean objects,
     * including arrays through newArray.
     */
    public static final Creator<HospitalBean> CREATOR = new Creator<HospitalBean>() {
        @Override
        public HospitalBean createFromParcel(Parcel source) {
            return new HospitalBean(source);
        }

        @Override
        public HospitalBean[] newArray(int size) {
            return new HospitalBean[size];
        }
    };
}
