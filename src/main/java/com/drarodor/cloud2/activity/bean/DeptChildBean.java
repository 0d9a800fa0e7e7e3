/*
 * Carries a department name and id between Android components as a Parcelable. writeToParcel
 * writes the two strings, and CREATOR rebuilds an object by reading them back in the same order.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 科室名称ItemBean
 */

public class DeptChildBean implements Parcelable {
    private String deptName;
    private String deptId;

    public void setDeptName(String mDeptName) {
        this.deptName = mDeptName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this write order must match the reads in the Parcel
        // constructor; swapping them would swap name and id.
        dest.writeString(this.deptName);
        dest.writeString(this.deptId);
    }

    public DeptChildBean() {
    }

    protected DeptChildBean(Parcel in) {
        this.deptName = in.readString();
        this.deptId = in.readString();
    }

    public static final Creator<DeptChildBean> CREATOR = new Creator<DeptChildBean>() {
        @Override
        public DeptChildBean createFromParcel(Parcel source) {
            return new DeptChildBean(source);
        }

        @Override
        public DeptChildBean[] newArray(int size) {
            return new DeptChildBean[size];
        }
    };
}
