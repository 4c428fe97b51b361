/*
 * Keeps a static list of activities under a lock. Each tracker wraps one activity: register adds
 * it once, however often it is called, and unregister removes it. An activity stays referenced
 * until unregister is called.
 */
package org.velreren.basecore.tracker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that registered themselves, from register() until unregister().
 */
public class ActivityTracker {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private final Activity activity;

    private ActivityTracker(Activity activity) {
        this.activity = activity;
    }

    public static ActivityTracker with(Activity activity) {
        return new ActivityTracker(activity);
    }

    public void register() {
        synchronized (ACTIVITIES) {
            if (!ACTIVITIES.contains(activity)) {
                ACTIVITIES.add(activity);
            }
        }
    }

    public void unregister() {
        synchronized (ACTIVITIES) {
            ACTIVITIES.remove(activity);
        }
    }
}
