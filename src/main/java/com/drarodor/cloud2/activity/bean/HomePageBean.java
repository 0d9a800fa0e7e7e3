/*
 * Serializable holder for one home-page entry, with fifteen String fields and plain accessors; no
 * field is parsed, so flags, order numbers and types stay text and are null until set.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class HomePageBean implements Serializable {

    private String functionCode;
    private String functionNote;
    /**
     * functionTitle and functionName are both kept; nothing here keeps them in step.
     */
    private String functionTitle;
    /**
     * functionType and productType are free text, with no fixed set of values enforced.
     */
    private String functionType;
    private String iconUrl;
    /**
     * noPasswordLogin is a String, not a boolean; callers test it by string value, and null is
     * distinct from any flag text.
     */
    private String noPasswordLogin;
    /**
     * openFlag and functionFlag are separate flags; the bean never reconciles them.
     */
    private String openFlag;
    /**
     * url and iconUrl are separate; setting one leaves the other unchanged.
     */
    private String url;
    private String functionFlag;
    private String functionName;
    /**
     * hosId is a plain String; it can be empty or null, and the two differ.
     */
    private String hosId;
    /**
     * iconCode, iconType and iconUrl are stored independently, with no rule here on which one
     * wins.
     */
    private String iconCode;
    private String iconType;
    /**
     * orderNo is text, so sorting it as a string puts "10" before "9"; parse it to order
     * numerically.
     */
    private String orderNo;
    private String productType;

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getFunctionNote() {
        return functionNote;
    }

    public void setFunctionNote(String functionNote) {
        this.functionNote = functionNote;
    }

    public String getFunctionTitle() {
        return functionTitle;
    }

    public void setFunctionTitle(String functionTitle) {
        this.functionTitle = functionTitle;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getNoPasswordLogin() {
        return noPasswordLogin;
    }

    public void setNoPasswordLogin(String noPasswordLogin) {
        this.noPasswordLogin = noPasswordLogin;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFunctionFlag() {
        return functionFlag;
    }

    public void setFunctionFlag(String functionFlag) {
        this.functionFlag = functionFlag;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
