/*
 * Application subclass that keeps a static reference to itself, sets up crash handling only when
 * not running as a plugin, and provides a private preferences file.
 */
package com.velreren.vr.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.velreren.vr.service.systeminfo.SystemInfoService;

public class VRApplication extends Application {
    private static VRApplication sInstance;
    private static String sToken = "";
    private static String sPlatform = "Android";
    private long mStartTime = 0;

    public static VRApplication getInstance() {
        // Null until onCreate has run; getAppContext returns the same instance.
        return sInstance;
    }

    public static VRApplication getAppContext() {
        return sInstance;
    }

    public long getElapsedTime() {
        // The clock starts on the first call, which returns 0. A call 1500 ms later returns 1500.
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
        }
        return System.currentTimeMillis() - mStartTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so static helpers calling getInstance work from here on.
        sInstance = this;
        if (!SystemInfoService.getInstance().isPlugin()) {
            SystemInfoService.getInstance().xCrashInvoke();
        }
    }

    public SharedPreferences getPreferences() {
        // Always the private file "VRPreferences" of the application instance.
        return getInstance().getSharedPreferences("VRPreferences", MODE_PRIVATE);
    }
}
