/*
 * Holds one name and value pair from a physical exam report's basic data, made Parcelable so it
 * can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, itemName then itemValue. CREATOR rebuilds single instances and arrays
 * from that stream.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体检报告基本信息bean
 */
public class PhysicalExamReportBasicDataBean implements Parcelable{

    private String itemName; //字段名称
    private String itemValue; //字段值

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.itemValue);
    }

    public PhysicalExamReportBasicDataBean() {

    }

    /**
     * Reads in the exact order that writeToParcel wrote; swapping the two reads would swap name
     * and value without raising any error.
     */
    protected PhysicalExamReportBasicDataBean(Parcel in) {
        this.itemName = in.readString();
        this.itemValue = in.readString();
    }

    /**
     * Android finds this field by reflection, so it must stay public, static and named CREATOR.
     */
    public static final Creator<PhysicalExamReportBasicDataBean> CREATOR = new Creator<PhysicalExamReportBasicDataBean>() {
        @Override
        public PhysicalExamReportBasicDataBean createFromParcel(Parcel source) {
            return new PhysicalExamReportBasicDataBean(source);
        }

        @Override
        public PhysicalExamReportBasicDataBean[] newArray(int size) {
            return new PhysicalExamReportBasicDataBean[size];
        }
    };
}
