/*
 * Tracks the open screens in one shared, synchronized list so they can all be finished together.
 * Screens add themselves with register or addActivity and remove themselves with unregister.
 * getType reads the list size. finishAllActivities, logout and exitApp all empty the list and
 * finish every screen in it.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的 Activity 栈，用于统一关闭与退出
 */
public class AppManager {

    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void register(Activity activity) {
        // Null and already-listed screens are ignored, so double registration never inflates the
        // count.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void addActivity(Activity activity) {
        register(activity);
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 应用状态：打开着的界面数。0、1 表示应用刚启动（只有启动页），更大表示应用已在运行
     */
    public synchronized int getType() {
        return activities.size();
    }

    public void finishAllActivities() {
        List<Activity> copy;
        synchronized (this) {
            // The list is copied and cleared under the lock, and the screens are finished outside
            // it. Any unregister that finishing triggers then touches only the cleared list and
            // not the copy being walked.
            copy = new ArrayList<Activity>(activities);
            activities.clear();
        }
        for (Activity activity : copy) {
            // Screens already finishing are skipped so finish is not called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 退出登录后关闭所有界面 */
    public void logout() {
        finishAllActivities();
    }

    public void exitApp() {
        finishAllActivities();
    }
}
