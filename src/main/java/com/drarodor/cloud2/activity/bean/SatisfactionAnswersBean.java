/*
 * Holds one answer choice as four text values, answerId, content, value and order, each with a
 * plain accessor pair.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 接口数据的实体（字段与接口返回的名称一致）
 */
public class SatisfactionAnswersBean implements Serializable {

    private String answerId;
    private String content;
    private String value;
    /**
     * order is a String, so sorting choices by it compares text, where 10 sorts before 2 unless it
     * is parsed to a number first.
     */
    private String order;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
