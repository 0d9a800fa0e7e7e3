/*
 * Serializable holder of three strings (an attachment path, an image URL and a title), each null
 * until its setter runs.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class BannerBean implements Serializable {

    private String attachmentPath;
    /**
     * imgUrl and attachmentPath are separate fields; setting one never fills the other.
     */
    private String imgUrl;
    private String title;

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
