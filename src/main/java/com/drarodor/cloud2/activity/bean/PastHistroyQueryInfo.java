/*
 * Holds four public text fields accessed directly, with no accessors, defaults or checks.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class PastHistroyQueryInfo implements Serializable {

    public String diagnosesDate;
    public String diseaseName;
    public String recordSource;
    public String treatment;
}
