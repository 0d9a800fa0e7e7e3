/*
 * Serializable description of one signing team: its hospital id, team id, name, profile text and
 * teamItem string, all stored and returned unchanged. GroupDataHolder caches lists of these beans
 * per division code.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class GroupBean implements Serializable {

    private String hosId;
    private String teamId;
    /**
     * Kept exactly as received; this class does not split or parse it.
     */
    private String teamItem;
    private String teamName;
    private String teamProfile;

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

    public String getTeamItem() {
        return teamItem;
    }

    public void setTeamItem(String teamItem) {
        this.teamItem = teamItem;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamProfile() {
        return teamProfile;
    }

    public void setTeamProfile(String teamProfile) {
        this.teamProfile = teamProfile;
    }
}
