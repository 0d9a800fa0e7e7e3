/*
 * Serializable holder for one test result line, every field a String stored exactly as given.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class HealthCheckReportInfo implements Serializable {

    /**
     * The field and its accessors are spelled abnormalIndicato, without a trailing r; keep that
     * spelling when referring to them.
     */
    private String abnormalIndicato;
    private String normalReferenceValues;
    /**
     * result is text, so a value like "<0.5" keeps its sign; nothing compares it with
     * normalReferenceValues.
     */
    private String result;
    private String testItemName;
    /**
     * This class does not apply units to result.
     */
    private String units;

    public String getAbnormalIndicato() {
        return abnormalIndicato;
    }

    public void setAbnormalIndicato(String abnormalIndicato) {
        this.abnormalIndicato = abnormalIndicato;
    }

    public String getNormalReferenceValues() {
        return normalReferenceValues;
    }

    public void setNormalReferenceValues(String normalReferenceValues) {
        this.normalReferenceValues = normalReferenceValues;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTestItemName() {
        return testItemName;
    }

    public void setTestItemName(String testItemName) {
        this.testItemName = testItemName;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }
}
