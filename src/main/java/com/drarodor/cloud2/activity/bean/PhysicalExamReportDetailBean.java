/*
 * Carries one physical exam report between Android components as a Parcelable: basic info rows,
 * summary text, conclusion and advice, plus two lists of check groups. The no-arg constructor
 * starts all three lists empty. The Parcel constructor rebuilds every field in exactly the order
 * writeToParcel writes them, so the two must change together. Elements of the nested lists travel
 * through their own CREATOR objects.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhysicalExamReportDetailBean implements Parcelable {

    private List<PhysicalExamReportBasicDataBean> basicList;//体检基本信息列表
    private String basicSummary;//基本信息摘要
    private String basicDoctor;//基本信息医生

    private String reportId;//具体报告单id
    private String conclusion;//总检结论
    private String suggest;//医师建议
    private List<PhysicalExamReportDetailListBean> aList;//A类检查项目
    private List<PhysicalExamReportDetailListBean> bList;//B类检查项目

    /**
     * Starting the lists empty lets callers add to getBasicList(), getaList() and getbList() right
     * away, though the setters can still put null back.
     */
    public PhysicalExamReportDetailBean() {
        basicList =new ArrayList<>();
        aList =new ArrayList<>();
        bList =new ArrayList<>();
    }

    public List<PhysicalExamReportDetailListBean> getaList() {
        return aList;
    }

    public void setaList(List<PhysicalExamReportDetailListBean> aList) {
        this.aList = aList;
    }

    public List<PhysicalExamReportDetailListBean> getbList() {
        return bList;
    }

    public void setbList(List<PhysicalExamReportDetailListBean> bList) {
        this.bList = bList;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getBasicDoctor() {
        return basicDoctor;
    }

    public void setBasicDoctor(String basicDoctor) {
        this.basicDoctor = basicDoctor;
    }

    public List<PhysicalExamReportBasicDataBean> getBasicList() {
        return basicList;
    }

    public void setBasicList(List<PhysicalExamReportBasicDataBean> basicList) {
        this.basicList = basicList;
    }

    public String getBasicSummary() {
        return basicSummary;
    }

    public void setBasicSummary(String basicSummary) {
        this.basicSummary = basicSummary;
    }

    /**
     * Reads fields in the same sequence as writeToParcel, with three typed lists around the five
     * strings, so swapping any two reads would shift every later value. A list written as null
     * comes back null from createTypedArrayList, not empty.
     */
    protected PhysicalExamReportDetailBean(Parcel in) {
        basicList = in.createTypedArrayList(PhysicalExamReportBasicDataBean.CREATOR);
        basicSummary = in.readString();
        basicDoctor = in.readString();
        reportId = in.readString();
        conclusion = in.readString();
        suggest = in.readString();
        aList = in.createTypedArrayList(PhysicalExamReportDetailListBean.CREATOR);
        bList = in.createTypedArrayList(PhysicalExamReportDetailListBean.CREATOR);
    }



    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format; keep it in step with the Parcel constructor.
        dest.writeTypedList(basicList);
        dest.writeString(basicSummary);
        dest.writeString(basicDoctor);
        dest.writeString(reportId);
        dest.writeString(conclusion);
        dest.writeString(suggest);
        dest.writeTypedList(aList);
        dest.writeTypedList(bList);
    }

    /**
     * Parcelable requires this public static field named CREATOR, and unparceling this class
     * always goes through the protected Parcel constructor.
     */
    public static final Creator<PhysicalExamReportDetailBean> CREATOR = new Creator<PhysicalExamReportDetailBean>() {
        @Override
        public PhysicalExamReportDetailBean createFromParcel(Parcel in) {
            return new PhysicalExamReportDetailBean(in);
        }

        @Override
        public PhysicalExamReportDetailBean[] newArray(int size) {
            return new PhysicalExamReportDetailBean[size];
        }
    };
}
