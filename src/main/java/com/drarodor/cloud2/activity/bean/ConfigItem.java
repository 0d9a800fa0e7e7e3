/*
 * Pairs a function code with a last-time string; both are stored as given, with no parsing or
 * checks, and start as null.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 配置项
 */
public class ConfigItem {

    private String funCode;
    private String lastTime;

    public String getFunCode() {
        return funCode;
    }

    public void setFunCode(String funCode) {
        this.funCode = funCode;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
