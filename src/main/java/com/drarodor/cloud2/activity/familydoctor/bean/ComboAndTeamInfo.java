/*
 * Serializable record of a service package and the team it belongs to: the package's fee, profile
 * text, name and id, plus the hospital id, team id and team name. The accessors keep values as
 * given.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class ComboAndTeamInfo implements Serializable {

    /**
     * A double, so fee amounts are binary floating point, and summing or comparing them exactly
     * can drift by tiny fractions.
     */
    private double comboFee;
    private String comboProfile;
    private String hosId;
    private String teamId;
    private String teamName;
    /**
     * Unlike the string ids here, this one is an int, and it reads 0 when it was never set.
     */
    private int comboId;
    private String comboName;

    public double getComboFee() {
        return comboFee;
    }

    public void setComboFee(double comboFee) {
        this.comboFee = comboFee;
    }

    public String getComboProfile() {
        return comboProfile;
    }

    public void setComboProfile(String comboProfile) {
        this.comboProfile = comboProfile;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getComboId() {
        return comboId;
    }

    public void setComboId(int comboId) {
        this.comboId = comboId;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }
}
