/*
 * Keeps one synchronized list of activities, each held at most once, that screens add themselves
 * to and remove themselves from.
 */
package com.garnetia.imsdk.util.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM screens that are open, so that they can be closed together.
 */
public class ActivityPageManager {

    private static final ActivityPageManager INSTANCE = new ActivityPageManager();

    /**
     * Holds strong references, so each activity must be removed when it is destroyed to be
     * released.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityPageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
