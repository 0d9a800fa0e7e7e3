/*
 * Builds the User-Agent prefix from the stored sysCode and the app's version name. A missing
 * sysCode gives "0" in its place.
 */
package com.drarodor.cloud2.common;

import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.prefs.AppSettings;

/**
 * 应用的 User-Agent 前缀，与接口请求头一致：healthapp/Android/phs/&lt;sysCode&gt;/&lt;版本&gt;
 */
public class UserAgentHelper {

    public static String getUserAgentPrefix() {
        return "healthapp/Android/phs/" + AppSettings.getString("sysCode", "0") + "/"
                + ApiClient.getVersionName(RCApplication.getAppContext());
    }
}
