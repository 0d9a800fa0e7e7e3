/*
 * Holds bulletin text fields plus a boolean first flag; each accessor pair stores or returns its
 * value exactly as given, so null, empty or malformed text passes through unchanged.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class HospitalInfomation implements Serializable {

    private String bulletinContent;
    private String bulletinId;
    private String bulletinImg;
    private String bulletinTitle;
    /**
     * Kept as raw text with no parsing or format check; the class never interprets it as a time,
     * so it compares only as a string.
     */
    private String creattime;
    /**
     * Primitive boolean, so it reads false until setFirst is called and can never be null, unlike
     * the text fields.
     */
    private boolean first;
    private String soure;

    public String getBulletinContent() {
        return bulletinContent;
    }

    public void setBulletinContent(String bulletinContent) {
        this.bulletinContent = bulletinContent;
    }

    public String getBulletinId() {
        return bulletinId;
    }

    public void setBulletinId(String bulletinId) {
        this.bulletinId = bulletinId;
    }

    public String getBulletinImg() {
        return bulletinImg;
    }

    public void setBulletinImg(String bulletinImg) {
        this.bulletinImg = bulletinImg;
    }

    public String getBulletinTitle() {
        return bulletinTitle;
    }

    public void setBulletinTitle(String bulletinTitle) {
        this.bulletinTitle = bulletinTitle;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public String getSoure() {
        return soure;
    }

    public void setSoure(String soure) {
        this.soure = soure;
    }
}
