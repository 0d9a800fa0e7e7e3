/*
 * Serializable wrapper around one name string, stored and returned exactly as set, with null
 * allowed.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class SlowHistoryListInfo implements Serializable {

    private String slowHistoryName;

    public String getSlowHistoryName() {
        return slowHistoryName;
    }

    public void setSlowHistoryName(String slowHistoryName) {
        this.slowHistoryName = slowHistoryName;
    }
}
