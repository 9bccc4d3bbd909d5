// Stand-in for the xdroid library (not served here): a stack of the live activities.
package com.xdroid.utils;

import android.app.Activity;

import java.util.Stack;

public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final Stack<Activity> mActivities = new Stack<Activity>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.push(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes the top activity and takes it off the stack at once. */
    public synchronized void killTopActivity() {
        if (!mActivities.isEmpty()) {
            mActivities.pop().finish();
        }
    }
}
