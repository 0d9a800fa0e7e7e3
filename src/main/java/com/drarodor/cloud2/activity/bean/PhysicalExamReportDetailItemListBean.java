/*
 * Holds one row of a check group's results as seven strings, including the name, value, unit,
 * reference range and flag, and moves it between components as a Parcelable. writeToParcel and the
 * protected Parcel constructor handle the seven strings in the same fixed order.
 * PhysicalExamReportDetailListBean carries these objects in its item list.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhysicalExamReportDetailItemListBean implements Parcelable {

    private String item;//检验条目
    private String result;//结果
    private String itemName;//检验项目名称
    private String itemVal;//结果值
    private String itemUnits;//单位
    private String normalVal;//正常参考值
    private String flag;//状态

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemUnits() {
        return itemUnits;
    }

    public void setItemUnits(String itemUnits) {
        this.itemUnits = itemUnits;
    }

    public String getItemVal() {
        return itemVal;
    }

    public void setItemVal(String itemVal) {
        this.itemVal = itemVal;
    }

    public String getNormalVal() {
        return normalVal;
    }

    public void setNormalVal(String normalVal) {
        this.normalVal = normalVal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings in a fixed order: item, result, itemName, itemVal, itemUnits,
     * normalVal, flag. A null string arrives as null on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item);
        dest.writeString(result);
        dest.writeString(itemName);
        dest.writeString(itemVal);
        dest.writeString(itemUnits);
        dest.writeString(normalVal);
        dest.writeString(flag);
    }

    /**
     * readList in PhysicalExamReportDetailListBean finds this field by reflection to rebuild each
     * element.
     */
    public static final Creator<PhysicalExamReportDetailItemListBean> CREATOR = new Creator<PhysicalExamReportDetailItemListBean>() {
        @Override
        public PhysicalExamReportDetailItemListBean createFromParcel(Parcel in) {
            return new PhysicalExamReportDetailItemListBean(in);
        }

        @Override
        public PhysicalExamReportDetailItemListBean[] newArray(int size) {
            return new PhysicalExamReportDetailItemListBean[size];
        }
    };

    /**
     * Leaves every field null until a setter runs.
     */
    public PhysicalExamReportDetailItemListBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; adding a field in only one of the two
     * places would shift each later string into the wrong field.
     */
    protected PhysicalExamReportDetailItemListBean(Parcel in) {
        item = in.readString();
        result = in.readString();
        itemName = in.readString();
        itemVal = in.readString();
        itemUnits = in.readString();
        normalVal = in.readString();
        flag = in.readString();
    }
}
