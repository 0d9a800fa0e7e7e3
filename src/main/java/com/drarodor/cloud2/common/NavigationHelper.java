/*
 * Opens in-hospital navigation: an empty target opens the default navigation screen, any other
 * target navigates to that place. Both routes go through MapNavigationHelper, and navigate is an
 * alias.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 院内导航入口：没有目的地时打开导航首页，否则导航到给定地点（交给 {@link MapNavigationHelper}）
 */
public class NavigationHelper {

    private static NavigationHelper instance;

    /**
     * Creates the instance lazily on first call.
     */
    public static NavigationHelper getInstance() {
        if (instance == null) {
            instance = new NavigationHelper();
        }
        return instance;
    }

    /**
     * @param target 目的地名称，空串表示不指定
     * @param requestCode 权限请求的回执编号
     */
    public void openNavigation(Activity activity, String target, int requestCode) {
        // A null or empty target both choose the default screen.
        if (TextUtils.isEmpty(target)) {
            MapNavigationHelper.getInstance().startDefaultNavigation(activity, requestCode);
        } else {
            MapNavigationHelper.getInstance().navigateToAddress(activity, target, requestCode);
        }
    }

    public void navigate(Activity activity, String target, int requestCode) {
        openNavigation(activity, target, requestCode);
    }
}
