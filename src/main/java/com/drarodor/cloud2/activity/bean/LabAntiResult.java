/*
 * Holds one antibiotic line of a lab report as plain strings, and is Serializable so it can be
 * passed whole inside an Intent or Bundle. The getters for num, antiName, resultMethod,
 * testResult1 and units turn a null or empty field into "", while the remaining three return the
 * stored value, which may be null.
 */
package com.drarodor.cloud2.activity.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 抗生素报告信息
 */

public class LabAntiResult implements Serializable {
    private String num; // 序号
    private String antiName; // 抗生素名称
    private String resultMethod; // 结果表示方法
    private String testResult1; // 结果(qualitative/quantitative)
    private String units; // 单位
    private String testResult2; // 结果(semiquantitative)
    private String testResult2Name;
    private String testRange; // 检验范围

    /**
     * TextUtils.isEmpty is true for both null and "", so this getter never returns null; the next
     * four getters follow the same pattern.
     */
    public String getNum() {
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAntiName() {
        if (TextUtils.isEmpty(antiName)) {
            return "";
        }
        return antiName;
    }

    public void setAntiName(String antiName) {
        this.antiName = antiName;
    }

    public String getResultMethod() {
        if (TextUtils.isEmpty(resultMethod)) {
            return "";
        }
        return resultMethod;
    }

    public void setResultMethod(String resultMethod) {
        this.resultMethod = resultMethod;
    }

    public String getTestResult1() {
        if (TextUtils.isEmpty(testResult1)) {
            return "";
        }
        return testResult1;
    }

    public void setTestResult1(String testResult1) {
        this.testResult1 = testResult1;
    }

    public String getUnits() {
        if (TextUtils.isEmpty(units)) {
            return "";
        }
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * There is no empty check here, so a field that was never set comes back as null; callers that
     * call methods on it must test for null first.
     */
    public String getTestResult2() {
        return testResult2;
    }

    public void setTestResult2(String testResult2) {
        this.testResult2 = testResult2;
    }

    public String getTestResult2Name() {
        return testResult2Name;
    }

    public void setTestResult2Name(String testResult2Name) {
        this.testResult2Name = testResult2Name;
    }

    public String getTestRange() {
        return testRange;
    }

    public void setTestRange(String testRange) {
        this.testRange = testRange;
    }

}
