/*
 * Keeps one process-wide stack of open activities. Screens register with addActivity and
 * unregister with removeActivity, and finishActivity closes every instance of one exact class.
 */
package com.talsaza;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities, filled by com.talsaza.activity.BaseActivity.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<Activity>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, so removals during the loop, such as a finishing activity
        // unregistering itself, do not disturb the iteration. equals on the class means subclasses
        // are not matched.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }
}
