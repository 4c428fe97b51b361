/*
 * Holds one process-wide application Context in a static field; getAppContext returns null until
 * setAppContext runs, and each later set replaces it.
 */
package org.velreren.android.pingback.context;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Application context holder for pingback.
 */
public final class PingbackAppContext {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void setAppContext(Context appContext) {
        PingbackAppContext.appContext = appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }
    
}
