package org.velreren.video.router.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.intent.QYIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the activity whose {@link RouterMap} names a router address. The addresses are read from
 * the annotations of the app's declared activities the first time one is needed.
 */
public class ActivityRouter {

    private static final ActivityRouter INSTANCE = new ActivityRouter();

    private Map<String, String> routes;

    private ActivityRouter() {
    }

    public static ActivityRouter getInstance() {
        return INSTANCE;
    }

    /**
     * The map is built once under the lock, and every later call returns that same map.
     */
    private synchronized Map<String, String> routes(Context context) {
        if (routes == null) {
            // The map is assigned before the scan, so if the scan fails, an empty map is kept and
            // never rebuilt.
            routes = new HashMap<>();
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                // activities is null when the package declares none.
                for (ActivityInfo activity : activities == null ? new ActivityInfo[0] : activities) {
                    try {
                        // Class.forName also initializes each declared activity class, running its
                        // static initializers on the first lookup.
                        RouterMap map = Class.forName(activity.name).getAnnotation(RouterMap.class);
                        if (map != null) {
                            // If two activities share a value, the one later in the manifest wins.
                            routes.put(map.value(), activity.name);
                        }
                    } catch (ClassNotFoundException | LinkageError e) {
                        // an activity the manifest names but this build does not hold has no route
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // the app's own package is always there
            }
        }
        return routes;
    }

    /** Returns false when no activity answers the address. */
    public boolean start(Context context, QYIntent qyIntent) {
        String url = qyIntent.getUrl();
        int query = url.indexOf('?');
        // Only the part before '?' is matched, so "app/detail?id=3" looks up "app/detail". The
        // query is dropped, not turned into extras.
        String className = routes(context).get(query < 0 ? url : url.substring(0, query));
        if (className == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtras(qyIntent.getExtras());
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context throws unless
            // FLAG_ACTIVITY_NEW_TASK is set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
