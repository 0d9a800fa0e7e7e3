/*
 * Implements OnAppStatusListener with both callbacks empty. A private helper stores a needReLaunch
 * boolean in the private "hotFix" SharedPreferences file.
 */
package com.drarodor.cloud2.activity.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarodor.cloud2.application.RCApplication;

public class PhsAppStatusListener implements OnAppStatusListener {
    //应用在前台
    @Override
    public void onFront() {

    }

    //应用在后台
    @Override
    public void onBack() {

    }

    /**
     * 设置需要重启
     *
     * @param needReLaunch 是否需要重启
     */
    private void setNeedReLaunch(boolean needReLaunch) {
        SharedPreferences.Editor editor = RCApplication.getAppContext().getSharedPreferences("hotFix", Context.MODE_PRIVATE).edit();

        editor.putBoolean("needReLaunch", needReLaunch);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // it returns without blocking.
        editor.apply();

    }
}
