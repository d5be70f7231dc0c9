/*
 * Keeps one process-wide list of activities in a lazily created singleton. addActivity skips
 * duplicates, and finishActivity finishes and drops every tracked instance of a class. appExit
 * finishes every tracked activity and then empties the list.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录游戏 Activity 和 SDK 自己的 Activity，退出时一并关闭
 */
public class WyActivityManager {
    private static WyActivityManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized WyActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new WyActivityManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishActivity(Class<? extends Activity> cls) {
        // Iterating over a copy lets the loop remove entries from mActivities without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // isInstance also matches subclasses of cls.
            if (cls.isInstance(activity)) {
                activity.finish();
                mActivities.remove(activity);
            }
        }
    }

    public void appExit(Context context) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
