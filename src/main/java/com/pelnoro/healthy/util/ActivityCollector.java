package com.pelnoro.healthy.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one device flow (binding, detail, home): each adds itself when created and
 * removes itself when destroyed, and finishAll closes every one still open.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
