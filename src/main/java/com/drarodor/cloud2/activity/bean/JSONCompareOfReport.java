/*
 * Wraps a JSONObject so lists of wrappers can be sorted by their repTime strings.
 */
package com.drarodor.cloud2.activity.bean;

import org.json.JSONObject;

/**
 * 报告排序用：按报告时间 repTime 由新到旧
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
        String mine = json == null ? "" : json.optString("repTime", "");
        String theirs = other.json == null ? "" : other.json.optString("repTime", "");
        // Reversed string order: this A1 against other A3 gives positive, so A1 sorts after A3; a
        // missing repTime or null json becomes empty text and sorts last.
        return theirs.compareTo(mine);
    }
}
