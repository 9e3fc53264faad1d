package com.zenrafen.live.cake.module.message.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The group screens that close together when the group is gone or left: each one registers here,
 * and finishAll closes every registered screen still open.
 */
public class FinishActivityManager {
    private static FinishActivityManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized FinishActivityManager getInstance() {
        if (instance == null) {
            instance = new FinishActivityManager();
        }
        return instance;
    }

    public synchronized void addActivity(Object activity) {
        activities.add(new WeakReference<>((Activity) activity));
    }

    public synchronized void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void finishAllActivities() {
        finishAll();
    }

    public void finishAllActivity() {
        finishAll();
    }
}
