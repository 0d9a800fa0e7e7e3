/*
 * Reports whether the app runs in multi-region mode, as AppConfig says.
 */
package com.drarodor.cloud2.activity.multiregion;

import com.drarodor.cloud2.config.AppConfig;

/**
 * 地区平台的登录状态：每次请求前重新取令牌
 */
public class LoginStateChecker {

    public static boolean isMultiRegion() {
        return AppConfig.isMultiRegion();
    }
}
