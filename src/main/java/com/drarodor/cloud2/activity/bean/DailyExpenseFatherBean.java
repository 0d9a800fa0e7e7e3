/*
 * Serializable holder of a category name and its cost, both strings stored as given.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class DailyExpenseFatherBean implements Serializable {

    private String category;
    /**
     * categoryCost is text, and nothing here computes it from any child lines.
     */
    private String categoryCost;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryCost() {
        return categoryCost;
    }

    public void setCategoryCost(String categoryCost) {
        this.categoryCost = categoryCost;
    }
}
