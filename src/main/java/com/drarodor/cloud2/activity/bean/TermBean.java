/*
 * Serializable code-to-meaning pair, both strings stored and returned as set; nothing here
 * requires codes to be unique.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class TermBean implements Serializable {

    /**
     * Kept verbatim, with no trimming and no case folding.
     */
    private String code;
    private String meaning;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
