package com.zenrafen.live.cake.utils;

import android.app.Activity;

import com.zenrafen.live.cake.common.App;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollection {
    private static List<Activity> activities = new ArrayList<>();
    private static ActivityCollection instance;

    private ActivityCollection() {
    }

    public static ActivityCollection getInstance() {
        if (instance == null) {
            instance = new ActivityCollection();
        }
        return instance;
    }

    public void addActivity(Activity context) {
        activities.add(context);
    }

    public void removeActivity(Activity context) {
        activities.remove(context);
    }

    public void finishAll() {
        final int len =activities.size();
        for (int index = 0; index < len; index++) {
            Activity activity = activities.get(index);
            if (index == len - 1) {
                App app = (App) activity.getApplication();
                app.logout(activity);
                break;
            } else if(activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

}
