/*
 * Serializable description of one search attribute: its name, its type, its display label and the
 * HosDetailBean entries listed under it. The accessors store and return values unchanged, so the
 * list is shared with whoever set it.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class SearchDetailBean implements Serializable {

    private String attributeName;
    /**
     * A free string; this class gives its values no meaning and does not check them against
     * listAttr.
     */
    private String attributeType;
    private String displayName;
    private List<HosDetailBean> listAttr;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<HosDetailBean> getListAttr() {
        return listAttr;
    }

    public void setListAttr(List<HosDetailBean> listAttr) {
        this.listAttr = listAttr;
    }
}
