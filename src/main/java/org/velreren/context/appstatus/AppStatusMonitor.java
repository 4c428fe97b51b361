/*
 * Tracks whether the app as a whole is in the foreground by counting started activities per
 * process and turning the combined count into enter-foreground and enter-background events.
 * Lifecycle callbacks keep a local started-activity count and call reportActivityState on the
 * first start, on resumes and on the last stop. That method either calls updateProcessActivity
 * directly or sends the same ContentValues through a content provider. updateProcessActivity keeps
 * the latest count of every process and compares the sum before and after each report. Foreground
 * is two-step: a first-start report records a PendingForeground, and a later resume report with
 * the screen unlocked broadcasts it and notifies listeners.
 */
package org.velreren.context.appstatus;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.qualafen.crashreporter.util.DeviceInfo2;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.ContextUtils;
import org.velreren.context.provider.QyContextProvider;

public class AppStatusMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Screen state taken right after the last foreground or background dispatch, or copied from
     * lastScreenState when a dispatch is suppressed; compared with lastScreenState to spot
     * screen-off periods.
     */
    private ScreenState screenState;
    private boolean inBackground;
    /**
     * Screen state read at the latest activity start, stop or process report.
     */
    private ScreenState lastScreenState;
    /**
     * Activities of this process that are started and not yet stopped; only its moves from 0 to 1
     * and from 1 to 0 produce start and stop reports.
     */
    private volatile AtomicInteger activityCount = new AtomicInteger(0);
    private boolean homeKeyPressed = false;
    /**
     * Set by a first-start report and consumed by the next qualifying resume report; null means no
     * foreground event is waiting.
     */
    private PendingForeground pendingForeground = null;
    /**
     * Latest activity count reported by each process, keyed by process name; each report replaces
     * that process's entry, so a repeated report with the same count leaves the total unchanged.
     */
    private volatile ConcurrentHashMap<String, Integer> processActivityCounts =
            new ConcurrentHashMap<String, Integer>();
    private Context appContext;
    private List<StatusListener> listeners = new ArrayList<StatusListener>();

    private String processName;

    /**
     * Package-private; callers take the shared instance from getInstance.
     */
    AppStatusMonitor() {
    }

    public static AppStatusMonitor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        DebugLog.debug("AppStatusMonitor", "activity onCreated(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        int count = activityCount.get();
        lastScreenState = getScreenState(activity);

        if (count == 0) {
            // Incrementing before reporting makes the first-start report carry activity_cnt 1
            // rather than 0.
            count = activityCount.addAndGet(1);
            reportActivityState(activity, 1);
        } else {
            count = activityCount.addAndGet(1);
        }

        homeKeyPressed = false;

        DebugLog.debug("AppStatusMonitor", "activity onStarted(): "
                + activity.getClass().getName() + ", count=" + count);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        int count = activityCount.get();
        // Resumes of activities in this process are always reported; for other processes only
        // while the local count is 2 or less.
        if (ContextUtils.isInCurrentProcess(activity)) {
            reportActivityState(activity, 2);
        } else if (count <= 2) {
            reportActivityState(activity, 2);
        }
        DebugLog.debug("AppStatusMonitor", "activity onResumed(): " + activity.getClass().getName()
                + ", resume count=" + count);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        DebugLog.debug("AppStatusMonitor", "activity onPaused(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int count = activityCount.get();
        // Keeps the count from going negative when a stop arrives without a matching start;
        // nothing is reported then.
        if (count == 0) {
            DebugLog.warn("AppStatusMonitor", "activity onStopped(): activity cnt already zero");
        } else {
            count = activityCount.decrementAndGet();
            // Only the drop to zero is reported, with flag 4 and activity_cnt 0.
            if (count == 0) {
                reportActivityState(activity, 4);
            }
        }
        lastScreenState = getScreenState(activity);
        DebugLog.debug("AppStatusMonitor", "activity onStopped(): " + activity.getClass().getName()
                + ", count=" + count);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        DebugLog.debug("AppStatusMonitor", "activity onActivitySaveInstanceState(): "
                + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DebugLog.debug("AppStatusMonitor", "activity onActivityDestroyed(): "
                + activity.getClass().getName());
    }

    /**
     * Sums the latest count of every process; with entries 1 and 2 the total is 3, and after the
     * first process reports 0 it is 2, so no background event follows.
     */
    private int totalActivityCount() {
        int count = 0;
        for (Map.Entry<String, Integer> entry : processActivityCounts.entrySet()) {
            count += entry.getValue();
        }
        return count;
    }

    /**
     * Synchronized because in-process reports and provider-delivered reports both land here and
     * change the same fields. The values must carry process, activity_cnt, activity_name and
     * activity_flag; a missing integer key makes the unboxing throw NullPointerException.
     */
    public synchronized void updateProcessActivity(Context context, ContentValues values) {

        String processName = values.getAsString("process");
        int currCount = values.getAsInteger("activity_cnt");
        String activityName = values.getAsString("activity_name");
        int activityFlag = values.getAsInteger("activity_flag");

        DebugLog.verbose("AppStatusMonitor", "updateProcessActivity called");

        // Totals before and after storing this report decide which transition, if any, happened.
        int preTotal = totalActivityCount();
        processActivityCounts.put(processName, currCount);
        int total = totalActivityCount();

        if (appContext == null) {
            appContext = context.getApplicationContext();
        }

        lastScreenState = getScreenState(appContext);

        String reason = "";
        // Total rose from zero: the first activity across all processes has started, normally with
        // flag 1, which only records a PendingForeground.
        if (preTotal == 0 && total > preTotal) {
            homeKeyPressed = false;

            if ((screenState == ScreenState.SCREEN_OFF || screenState == ScreenState.SCREEN_ON_LOCKED) &&
                    lastScreenState == ScreenState.SCREEN_ON_UNLOCK) {
                reason = "";
            }

            // When both the previous and the current screen state are off or locked, no foreground
            // step is taken: any pending event is dropped and screenState is resynced so the next
            // report is judged fresh.
            if (!isScreenOffState()) {
                updateForegroundState(reason, activityName, activityFlag);
            } else {
                pendingForeground = null;
                screenState = lastScreenState;
                DebugLog.warn("AppStatusMonitor", "always screen off, illegal state, do not dispatchEnterForeground");
            }

        } else if (total == 0 && total < preTotal) {
            // Reached when the total falls from positive to zero, i.e. the last started activity
            // in any process has stopped.
            if (homeKeyPressed) {
                reason = "";
            } else {
                if (screenState == ScreenState.SCREEN_ON_UNLOCK &&
                        (lastScreenState == ScreenState.SCREEN_OFF || lastScreenState == ScreenState.SCREEN_ON_LOCKED)) {
                    reason = "";
                }
            }
            // Same screen-off suppression as for foreground; background is otherwise dispatched at
            // once, with no pending step.
            if (!isScreenOffState()) {
                dispatchEnterBackground(reason);
            } else {
                screenState = lastScreenState;
                DebugLog.warn("AppStatusMonitor", "always screen off, illegal state, do not dispatchEnterBackground");
            }

        } else if (total > 0){
            if (shouldDispatchForeground(activityFlag)) {
                String lastReason = pendingForeground.reason;
                updateForegroundState(lastReason, activityName, activityFlag);
            }

            homeKeyPressed = false;
        }
    }

    /**
     * A locked screen leaves the pending event in place, so a later resume report with the screen
     * unlocked can still dispatch it.
     */
    private boolean shouldDispatchForeground(int activityFlag) {
        return pendingForeground != null
                && activityFlag == 2 &&
                lastScreenState == ScreenState.SCREEN_ON_UNLOCK;
    }

    /**
     * True only when both recorded states are off or locked; a single unlocked reading on either
     * side allows dispatch.
     */
    private boolean isScreenOffState() {
        return (screenState == ScreenState.SCREEN_OFF || screenState == ScreenState.SCREEN_ON_LOCKED) &&
                (lastScreenState == ScreenState.SCREEN_OFF || lastScreenState == ScreenState.SCREEN_ON_LOCKED);
    }

    // flag: 1 = first activity started, 2 = resumed, 4 = last activity stopped
    private  void reportActivityState(Activity activity, int flag) {
        // Process name and application context are looked up once and cached for later reports.
        int count = activityCount.get();
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        if (processName == null) {
            processName = DeviceInfo2.getProcessName(appContext);
        }
        ContentResolver cr = appContext.getContentResolver();

        Uri notifyUri = QyContextProvider.buildUri(appContext, "appstatus");
        ContentValues values = new ContentValues();
        values.put("process", processName);
        values.put("activity_cnt", count);
        values.put("activity_name", activity.getClass().getName());
        values.put("activity_flag", flag);

        // In-process reports skip the provider; others cross processes through a ContentResolver
        // update on the appstatus URI, and an IllegalArgumentException there is swallowed, losing
        // just that report.
        if (ContextUtils.isInCurrentProcess(activity)) {
            updateProcessActivity(activity, values);
        } else {
            try {
                cr.update(notifyUri, values, null, null);
            } catch (IllegalArgumentException e) {

            }
        }
    }

    private void updateForegroundState(String reason, String activityName, int activityFlag) {
        // Flag 1 stores a new pending event, replacing any older one; flag 2 dispatches only if
        // one is pending; anything else just logs.
        if (activityFlag == 1) {
            pendingForeground = new PendingForeground();
            pendingForeground.reason = reason;
            pendingForeground.activityName = activityName;

        }else if (pendingForeground != null && activityFlag == 2) {
            inBackground = false;
            DebugLog.info("AppStatusMonitor", "dispatchEnterForeground reason=" + reason
                    + ", homekey: " + homeKeyPressed + ", screen state: " + lastScreenState
                    + ", activityName: " + activityName);
            Intent intent = new Intent("com.velreren.video.action.ENTER_FOREGROUND");
            intent.putExtra("reason", reason);
            appContext.sendBroadcast(intent);
            for(StatusListener listener : listeners) {
                listener.onEnterForeground(reason, activityName);
            }
            pendingForeground = null;

            // Snapshot taken after dispatch so isScreenOffState compares later readings against
            // the state at this event.
            screenState = getScreenState(appContext);

        }else {
            DebugLog.verbose("AppStatusMonitor", "no pending result or not in resume");
        }
    }

    private void dispatchEnterBackground(String reason) {
        inBackground = true;
        DebugLog.info("AppStatusMonitor", "dispatchEnterBackground reason=" + reason
                + ", homekey: " + homeKeyPressed + ", screen state: " + lastScreenState);
        Intent intent = new Intent("com.velreren.video.action.ENTER_BACKGROUND");
        intent.putExtra("reason", reason);
        appContext.sendBroadcast(intent);
        for(StatusListener listener : listeners) {
            listener.onEnterBackground(reason);
        }

        screenState = getScreenState(appContext);
    }

    /**
     * Any exception from PowerManager, or a missing PowerManager, leaves the screen counted as on.
     */
    private ScreenState getScreenState(Context context) {
        PowerManager powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = true;
        if (powerManager != null) {
            try {
                // API levels above 19 use isInteractive; older ones use isScreenOn.
                if (Build.VERSION.SDK_INT > 19) {
                    isScreenOn = powerManager.isInteractive();
                } else {
                    isScreenOn = powerManager.isScreenOn();
                }
            } catch (Exception e) {
            }
        }

        if (isScreenOn) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // An on screen counts as locked while the keyguard restricts input; a missing
            // KeyguardManager counts as unlocked.
            if (km != null) {
                if (km.inKeyguardRestrictedInputMode())  {
                    return ScreenState.SCREEN_ON_LOCKED;
                } else {
                    return ScreenState.SCREEN_ON_UNLOCK;
                }
            } else {
                return ScreenState.SCREEN_ON_UNLOCK;
            }
        }
        return ScreenState.SCREEN_OFF;
    }


    /**
     * Listeners get the same reason string that goes into the broadcast extra.
     */
    public interface StatusListener {

        public void onEnterForeground(String reason, String activityName);

        public void onEnterBackground(String reason);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final AppStatusMonitor instance = new AppStatusMonitor();
    }

    /**
     * toString returns the label, which is what the dispatch log lines print.
     */
    enum ScreenState {
        SCREEN_OFF("screen off"), SCREEN_ON_LOCKED("screen on locked"), SCREEN_ON_UNLOCK("screen on unlocked");

        String label;

        ScreenState(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Carries reason and activity name from the first-start report to the resume report that
     * dispatches it.
     */
    static class PendingForeground {
        String reason;
        String activityName;
    }

}
