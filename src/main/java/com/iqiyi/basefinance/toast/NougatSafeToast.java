/*
 * Toast used on API 25 devices when the app targets a higher SDK level. It reaches into Toast's
 * private TN object by reflection and caches the Field and Method handles in statics. On each show
 * it schedules a HideTask that, once the expected duration has passed, removes pending TN handler
 * messages and hides the view directly. In any other setup it behaves as a plain Toast.
 */
package com.iqiyi.basefinance.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import com.iqiyi.basefinance.log.ErrorLogger;

/**
 * Android 7.1.1、Android 7.1专用Toast
 */
class NougatSafeToast extends Toast {
    /**
     * Read from the app's ApplicationInfo in the constructor; together with the device SDK level,
     * it decides whether the compatibility path runs.
     */
    private int targetSdkVersion;
    private static Field tnField;
    private static Field durationField;
    private static Field handlerField;
    private static Class<?> tnClass;
    private static Field nextViewField;
    private static Method handleHideMethod;

    private Object tnObject;
    private Handler showHandler;
    private Handler tnHandler;
    /**
     * Expected display time in ms: 200 less than the 2000 or 3500 used for short and long toasts,
     * so 1800 or 3300.
     */
    private int durationMillis = 1800;
    private Timer hideTimer;
    private long showTime;

    public NougatSafeToast(Context context) {
        super(context);
        targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Must run after super(context), so that the TN instance and mDuration already exist to be
        // read.
        initReflection();
    }

    @Override
    public void show() {
        if (shouldUseCompat() && tnObject != null) {
            showTime = SystemClock.elapsedRealtime();

            // The same task is posted to the main handler and also scheduled on the timer. The
            // posted run happens at once and does nothing, because almost no time has elapsed; the
            // timed run fires after durationMillis.
            HideTask task = new HideTask(tnObject, showTime, durationMillis);
            if (showHandler != null) {
                showHandler.post(task);
            }

            if (hideTimer == null) {
                hideTimer = new Timer();
            }
            hideTimer.schedule(task, durationMillis);
        }
        super.show();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (shouldUseCompat() && tnObject != null) {
            cancelToastImmediately(tnObject);
        }
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        // LENGTH_LONG gives 3300 ms and LENGTH_SHORT gives 1800 ms; the value only affects toasts
        // shown after this call.
        durationMillis = duration == Toast.LENGTH_LONG ? 3500 - 200 : 2000 - 200;
    }

    private void initReflection() {
        if (shouldUseCompat()) {
            // Created on the constructing thread, which must have a Looper, or new Handler()
            // throws.
            showHandler = new Handler();
            try {
                if (tnField == null) {
                    tnField = Toast.class.getDeclaredField("mTN");
                    tnField.setAccessible(true);
                }
                // The static handles are looked up once per process and reused, while each
                // instance still reads its own TN object and handler.
                tnObject = tnField.get(this);
                if (durationField == null) {
                    durationField = Toast.class.getDeclaredField("mDuration");
                    durationField.setAccessible(true);
                }
                int duration = (Integer) durationField.get(this);
                durationMillis = duration == Toast.LENGTH_LONG ? 3500 - 200 : 2000 - 200;

                if (tnClass == null) {
                    tnClass = Class.forName("android.widget.Toast$TN");
                }
                if (nextViewField == null) {
                    nextViewField = tnClass.getDeclaredField("mNextView");
                    nextViewField.setAccessible(true);
                }
                if (handleHideMethod == null) {
                    handleHideMethod = tnClass.getDeclaredMethod("handleHide");
                    handleHideMethod.setAccessible(true);
                }
                if (handlerField == null) {
                    handlerField = tnClass.getDeclaredField("mHandler");
                    handlerField.setAccessible(true);
                }
                // If a lookup fails, the exception is logged and later fields stay null; a null
                // tnObject turns the compatibility path off in show and cancel.
                tnHandler = (Handler) handlerField.get(tnObject);
            } catch (NoSuchFieldException e) {
                ErrorLogger.logException(e);
            } catch (NoSuchMethodException e) {
                ErrorLogger.logException(e);
            } catch (IllegalAccessException e) {
                ErrorLogger.logException(e);
            } catch (ClassNotFoundException e) {
                ErrorLogger.logException(e);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void cancelToastImmediately(Object tn) {
        Log.i("NougatToast", "cancelToastImmediately");
        // Drops pending messages with what 0 from TN's handler, on whatever thread this runs.
        if (tnHandler != null) {
            tnHandler.removeMessages(0);
        }
        // The reflective hide and the clearing of mNextView happen only on the main thread. When
        // called from the timer thread, only the handler messages are removed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                if (handleHideMethod != null) {
                    handleHideMethod.invoke(tn);
                }
                if (nextViewField != null) {
                    nextViewField.set(tn, null);
                }
            } catch (IllegalAccessException e) {
                ErrorLogger.logException(e);
            } catch (InvocationTargetException e) {
                ErrorLogger.logException(e);
            }
        }
    }

    private boolean shouldUseCompat() {
        //只处理API 25设备上targetSdkVersion>25的情况
        return isNougatDevice() && targetSdkVersion > 25;
    }

    private static boolean isNougatDevice() {
        return Build.VERSION.SDK_INT == 25;
    }

    private class HideTask extends TimerTask {
        Object tn;
        long startTime;
        int duration;

        HideTask(Object tn, long startTime, int duration) {
            this.tn = tn;
            this.startTime = startTime;
            this.duration = duration;
        }

        @Override
        public void run() {
            long elapsedTime = SystemClock.elapsedRealtime() - startTime;
            // This check also makes the immediate handler post harmless: the task acts only once
            // the full duration has elapsed since show.
            if (elapsedTime >= duration && tn != null) {
                Log.i("NougatToast", "timeout trigger, elapsedTime=" + elapsedTime);
                cancelToastImmediately(tn);
            }
        }
    }
}
