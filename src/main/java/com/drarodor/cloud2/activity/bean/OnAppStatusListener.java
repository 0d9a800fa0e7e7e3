/*
 * Callback pair for the app moving to the foreground or to the background.
 */
package com.drarodor.cloud2.activity.bean;

public interface OnAppStatusListener {
    //应用在前台
    void onFront();

    //应用在后台
    void onBack();
}
