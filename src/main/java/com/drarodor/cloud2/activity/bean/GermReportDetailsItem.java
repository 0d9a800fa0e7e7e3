/*
 * Holds one bacterium result from a lab report together with its antibiotic results. The string
 * getters replace null or empty values with display text: bioName, remark and spectrum give "无",
 * while resultType and bioQuantity give an empty string. None of these five getters ever returns
 * null.
 */
package com.drarodor.cloud2.activity.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 检验化验报告 - 细菌结果对象 ，包含抗生素列表
 */

public class GermReportDetailsItem {

    private String resultType; //检验结果(菌/检验结果项)
    private String bioName; //细菌
    private String bioQuantity; //检验结果
    private String remark; //检验结果提示
    private ArrayList<LabAntiResult> labAntiResults; //抗生素结果列表
    private String spectrum; //菌谱

    public String getSpectrum() {
        // TextUtils.isEmpty is true for both null and "", so a spectrum set to "" and one never
        // set both read back as "无".
        if (TextUtils.isEmpty(spectrum)) {
            return "无";
        }
        return spectrum;
    }

    public void setSpectrum(String spectrum) {
        this.spectrum = spectrum;
    }

    public String getResultType() {
        if (TextUtils.isEmpty(resultType)) {
            return "";
        }
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getBioName() {
        if (TextUtils.isEmpty(bioName)) {
            return "无";
        }
        return bioName;
    }

    public void setBioName(String bioName) {
        this.bioName = bioName;
    }

    public String getBioQuantity() {
        if (TextUtils.isEmpty(bioQuantity)) {
            return "";
        }
        return bioQuantity;
    }

    public void setBioQuantity(String bioQuantity) {
        this.bioQuantity = bioQuantity;
    }

    public String getRemark() {
        if (TextUtils.isEmpty(remark)) {
            return "无";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Unlike the string getters, this returns the stored list unchanged, which is null until
     * setLabAntiResults is called.
     */
    public ArrayList<LabAntiResult> getLabAntiResults() {
        return labAntiResults;
    }

    public void setLabAntiResults(ArrayList<LabAntiResult> labAntiResults) {
        this.labAntiResults = labAntiResults;
    }
}
