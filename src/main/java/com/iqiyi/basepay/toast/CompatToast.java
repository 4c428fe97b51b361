/*
 * On API 25 with a target SDK above 25, the constructor uses reflection to reach Toast's TN
 * object, its handler, its mNextView field and its handleHide method. The Field and Method lookups
 * are cached in statics shared by all instances. show records the start time and hands a HideTask
 * both to a Handler right away and to a Timer after durationMs; the task hides only once that much
 * time has passed. cancel and a timed-out HideTask both funnel into cancelImmediately. On any
 * other device or target, every override just defers to Toast.
 */
package com.iqiyi.basepay.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.iqiyi.basepay.log.PayLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Toast that, on API 25 with a higher targetSdkVersion, hides itself directly via reflection
 * on the internal TN object once its duration has elapsed.
 */
class CompatToast extends Toast {

    /**
     * 1800 is the short-toast value, 2000 minus 200; setDuration and reflectFields overwrite it.
     */
    private int durationMs = 1800;

    /**
     * Captured in the constructor before reflectFields runs, because reflectFields needs it to
     * decide whether to do anything.
     */
    private int targetSdk;

    private long showTime;

    private Handler handler;

    private Timer timer;

    /**
     * TN's internal handler; its what-0 messages are dropped before a forced hide.
     */
    private Handler tnHandler;

    private class HideTask extends TimerTask {
        Object token;
        long startTime;
        int duration;

        HideTask(Object token, long showTime, int durationMs) {
            this.token = token;
            startTime = showTime;
            duration = durationMs;
        }

        @Override
        public void run() {
            // Elapsed realtime is used so that this check runs on the same clock as showTime. The
            // immediate Handler post runs with elapsed time near 0 and does nothing; only the
            // Timer run after durationMs passes the check.
            long elapsedTime = SystemClock.elapsedRealtime() - startTime;
            // Ignore triggers that fire before the duration has elapsed.
            if (elapsedTime >= duration && token != null) {
                Log.i("NougatToast", "timeout trigger, elapsedTime=" + elapsedTime);
                cancelImmediately(token);
            }

        }
    }

    @TargetApi(25)
    private void cancelImmediately(Object token) {
        Log.i("NougatToast", "cancelToastImmediately");
        if (tnHandler != null) {
            tnHandler.removeMessages(0);
        }
        // The reflective hide runs only on the main thread. When reached from the Timer thread,
        // only the message removal above takes effect.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                if (handleHideMethod != null) {
                    handleHideMethod.invoke(token);
                }
                if (nextViewField != null) {
                    nextViewField.set(token, null);
                }
            } catch (IllegalAccessException e) {
                PayLog.logException(e);
            } catch (InvocationTargetException e) {
                PayLog.logException(e);
            }
        }
    }

    public CompatToast(Context context) {
        super(context);
        // Must come before reflectFields, since shouldUseWorkaround reads this value.
        targetSdk = context.getApplicationInfo().targetSdkVersion;
        reflectFields();
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        // LENGTH_LONG gives 3500 - 200 = 3300 ms; any other value gives 2000 - 200 = 1800 ms.
        int validity = (duration == Toast.LENGTH_LONG) ? 3500 : 2000;
        validity -= 200;
        durationMs =  validity;
    }

    @Override
    public void show() {
        if (shouldUseWorkaround()) {
            if (tnObject != null) {
                showTime = SystemClock.elapsedRealtime();
                // The same TimerTask instance is posted as a Runnable and also scheduled on the
                // timer.
                HideTask task = new HideTask(tnObject, showTime, durationMs);
                if (handler != null) {
                    handler.post(task);
                }

                // One Timer per toast instance is created lazily and reused for later shows.
                if (timer == null) {
                    timer = new Timer();
                }
                timer.schedule(task, durationMs);

            }
        }
        super.show();
    }

    @Override
    public void cancel() {
        super.cancel();
        // super.cancel runs first, then the reflective hide forces the view away at once.
        if (shouldUseWorkaround() && tnObject != null) {
            cancelImmediately(tnObject);
        }
    }

    private Object tnObject;

    private void reflectFields() {
        if (shouldUseWorkaround()) {
            // Bound to the constructing thread's Looper. On this path the toast must be built on a
            // thread that has one, or the Handler constructor throws.
            handler = new Handler();
            try {
                // Each lookup is cached in a static and done once per process. If one throws, the
                // later fields stay null, and the null checks in show and cancelImmediately skip
                // them.
                if (tnField == null) {
                    tnField = Toast.class.getDeclaredField("mTN");
                    tnField.setAccessible(true);
                }
                tnObject = tnField.get(this);

                if (mDurationField == null) {
                    mDurationField = Toast.class.getDeclaredField("mDuration");
                    mDurationField.setAccessible(true);
                }
                // Reads the toast's duration at construction, so durationMs matches it before any
                // setDuration call; the same 3300 / 1800 rule applies.
                int mDurationValue = (int) mDurationField.get(this);
                int validity = (mDurationValue == Toast.LENGTH_LONG) ? 3500 : 2000;
                validity -= 200;
                durationMs =  validity;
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
                tnHandler = (Handler) handlerField.get(tnObject);
            } catch (NoSuchFieldException e) {
                PayLog.logException(e);
            } catch (NoSuchMethodException e) {
                PayLog.logException(e);
            } catch (IllegalAccessException e) {
                PayLog.logException(e);
            } catch (ClassNotFoundException e) {
                PayLog.logException(e);
            }
        }
    }

    /**
     * Shared across instances and filled lazily by reflectFields.
     */
    private static Field handlerField;
    private static Field tnField;
    private static Field mDurationField;
    private static Method handleHideMethod;
    private static Class<?> tnClass;
    private static Field nextViewField;

    private boolean shouldUseWorkaround() {
        // Requires exactly API 25 and a target above 25; for example, target 25 on an API 25
        // device returns false.
        return isApi25() && targetSdk > 25;
    }

    private static boolean isApi25() {
        return Build.VERSION.SDK_INT == 25;
    }

}
