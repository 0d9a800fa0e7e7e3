/*
 * Describes one check group, with its name, summary, doctor and item rows, tagged with listType to
 * say which of two lists it belongs to, and parcels it for passing between components. Items are
 * written with writeList and read back with readList using the item class's loader. listType
 * travels last as an int.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhysicalExamReportDetailListBean implements Parcelable{

    private String projectName;//体检项目名称（科室名称）
    private String summary;//项目摘要（或结果）
    private String doctor;//科室医生
    private List<PhysicalExamReportDetailItemListBean> itemList;//具体条目项目列表

    /**
     * Nothing checks that listType equals LIST_A or LIST_B; an unset listType is 0, which matches
     * LIST_A.
     */
    public static final int LIST_A=0;//A类检查列表
    public static final int LIST_B=1;//B类检查列表
    private int listType;

    public List<PhysicalExamReportDetailItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<PhysicalExamReportDetailItemListBean> itemList) {
        this.itemList = itemList;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(projectName);
        dest.writeString(summary);
        dest.writeString(doctor);
        // writeList stores each element with its class name, so the reader needs a class loader
        // that can find PhysicalExamReportDetailItemListBean.
        dest.writeList(itemList);
        dest.writeInt(listType);
    }

    public static final Creator<PhysicalExamReportDetailListBean> CREATOR = new Creator<PhysicalExamReportDetailListBean>() {
        @Override
        public PhysicalExamReportDetailListBean createFromParcel(Parcel in) {
            return new PhysicalExamReportDetailListBean(in);
        }

        @Override
        public PhysicalExamReportDetailListBean[] newArray(int size) {
            return new PhysicalExamReportDetailListBean[size];
        }
    };

    /**
     * Unlike the report bean, this constructor leaves itemList null until setItemList is called.
     */
    public PhysicalExamReportDetailListBean() {
    }

    protected PhysicalExamReportDetailListBean(Parcel in) {
        projectName = in.readString();
        summary = in.readString();
        doctor = in.readString();
        // A fresh list is always made before readList fills it, so a null itemList on the sending
        // side arrives here as an empty list.
        itemList = new ArrayList<>();
        in.readList(itemList,PhysicalExamReportDetailItemListBean.class.getClassLoader());
        listType = in.readInt();
    }
}
