/*
 * Holds three text values, operationDate, operationDoc and operationName, each behind a plain
 * getter and setter; operationDate is never parsed, so it orders only as text, and unset fields
 * read null.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class OperationInfo implements Serializable {

    private String operationDate;
    private String operationDoc;
    private String operationName;

    public String getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public String getOperationDoc() {
        return operationDoc;
    }

    public void setOperationDoc(String operationDoc) {
        this.operationDoc = operationDoc;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }
}
