/*
 * Extends CommonRequestDto with two plain string fields, an image address and a thumbnail address,
 * each set and read through its own getter and setter.
 */
package com.garnetia.imsdk.model.outrefer;

public class OutsideRequestDto extends CommonRequestDto {
    /**
     * 图片地址
     */
    private String  imgUr;

    /**
     * 缩略图
     */
    private String smallImgUrl;

    /**
     * The accessor names follow the field name imgUr as spelled.
     */
    public String getImgUr() {
        return imgUr;
    }

    public void setImgUr(String imgUr) {
        this.imgUr = imgUr;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }
}
