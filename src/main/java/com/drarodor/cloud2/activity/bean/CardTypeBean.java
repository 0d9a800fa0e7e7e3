/*
 * Serializable code-and-name pair; build it empty and fill it with setters, or fill both fields at
 * once with the two-argument constructor.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 证件/卡类型（编码与名称）
 */
public class CardTypeBean implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaves both fields null.
     */
    public CardTypeBean() {
    }

    public CardTypeBean(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
