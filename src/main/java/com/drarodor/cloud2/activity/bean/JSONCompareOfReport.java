/*
 * Orders wrapped JSON reports by their repDate text, newest first, comparing the strings character
 * by character rather than as parsed dates.
 */
package com.drarodor.cloud2.activity.bean;

import org.json.JSONObject;

/**
 * 报告排序用：按日期分组的 repDate 由新到旧
 */
public class JSONCompareOfReport implements Comparable<JSONCompareOfReport> {

    private JSONObject json;

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public int compareTo(JSONCompareOfReport other) {
        // A null json or a missing repDate counts as "", which sorts after every non-empty date,
        // because theirs.compareTo("") is positive whenever theirs is non-empty.
        String mine = json == null ? "" : json.optString("repDate", "");
        String theirs = other.json == null ? "" : other.json.optString("repDate", "");
        return theirs.compareTo(mine);
    }
}
