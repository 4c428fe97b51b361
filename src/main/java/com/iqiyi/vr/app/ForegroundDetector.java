/*
 * Tracks whether any activity of this process is visible by hooking activity lifecycle callbacks,
 * and notifies listeners on foreground and background transitions. A resume marks the process
 * foreground at once. A pause only schedules a check 500 ms later on the handler, and a resume
 * inside that window cancels it, so moving between activities reports no background. install
 * creates the single static instance, which must exist before requireInstance is called.
 */
package com.iqiyi.vr.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.iqiyi.vr.common.handler.MainHandler;
import com.iqiyi.vr.common.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = ForegroundDetector.class.getName();
    private static ForegroundDetector instance;
    /**
     * Held weakly so a finished activity can still be collected; onActivityDestroyed never clears
     * it.
     */
    private WeakReference<Activity> currentActivity = null;
    private boolean isForeground = false;
    /**
     * Starts true so the process counts as paused until the first resume.
     */
    private boolean isPaused = true;
    private Handler handler = new MainHandler();
    /**
     * Copy-on-write lets listeners be added while a notification loop is iterating.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds the latest delayed check so a later pause or resume can cancel it.
     */
    private Runnable pendingBackgroundCheck;

    public static ForegroundDetector install(Application application) {
        if (instance == null) {
            instance = new ForegroundDetector();
            // Registration happens once; later calls return the existing instance without
            // registering again.
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundDetector getInstance(Application application) {
        if (instance == null) {
            install(application);
        }
        return instance;
    }

    public static ForegroundDetector requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke " +
                    "at least once with parameterised init/get");
        }
        return instance;
    }

    public boolean isForeground() {
        return isForeground;
    }

    public void addListener(ForegroundListener foregroundListener) {
        listeners.add(foregroundListener);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        Logger.verbose(TAG, "onActivityResumed, activity name: " + activity.getClass()
                .getSimpleName());
        currentActivity = new WeakReference<>(activity);
        isPaused = false;
        // Captured before the flag is set, so listeners hear onBecameForeground only on a
        // background-to-foreground change.
        boolean wasBackground = !isForeground;
        isForeground = true;

        if (pendingBackgroundCheck != null) {
            handler.removeCallbacks(pendingBackgroundCheck);
        }

        if (wasBackground) {
            Logger.verbose(TAG, "went mForeground");
            for (ForegroundListener listener : listeners) {
                // Each listener call is caught on its own, so one that throws does not stop the
                // rest.
                try {
                    listener.onBecameForeground();
                } catch (Exception e) {
                    Logger.verbose(TAG, "Listener threw exception!:" + e.toString());
                }
            }
        } else {
            Logger.verbose(TAG, "still mForeground");
        }
    }

    public void onActivityPaused(Activity activity) {
        isPaused = true;

        if (pendingBackgroundCheck != null) {
            handler.removeCallbacks(pendingBackgroundCheck);
        }

        // E.g. a pause at t=0 followed by a resume at t=300 ms cancels the check; with no resume
        // by t=500 ms the check runs and reports background.
        handler.postDelayed(
                pendingBackgroundCheck = new Runnable() {
                    public void run() {
                        // Both flags are read again when the check runs, so a resume in the
                        // meantime still stops the background event.
                        if (isForeground && isPaused) {
                            isForeground = false;
                            Logger.verbose(TAG, "went background");
                            for (ForegroundListener listener : listeners) {
                                try {
                                    listener.onBecameBackground();
                                } catch (Exception e) {
                                    Logger.verbose(TAG, "Listener threw exception!:" + e.toString());
                                }
                            }
                        } else {
                            Logger.verbose(TAG, "still mForeground");
                        }
                    }
                }, 500);
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public Activity getCurrentActivity() {
        // Null if nothing has resumed yet or the activity has been collected.
        return currentActivity != null ? currentActivity.get() : null;
    }

    public interface ForegroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

}
