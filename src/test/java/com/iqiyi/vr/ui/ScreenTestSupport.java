package com.iqiyi.vr.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: running the main looper (and the app's worker threads) until a
 * condition holds, finding views by text, and reading the activity a screen started.
 */
public final class ScreenTestSupport {
    /**
     * Holds static helpers only; it is never instantiated.
     */
    private ScreenTestSupport() {
    }

    /** What the device reports as the task on top: the screen about to start, as a phone would. */
    public static void onTop(Class<? extends Activity> type) {
        // One task with the given screen as both top and base, so code that reads the running
        // tasks sees that screen in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), type);
        task.baseActivity = task.topActivity;
        task.numActivities = 1;
        task.numRunning = 1;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
        // its network: Wi-Fi
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // and the storage it reports: 32 GB, 8 GB of it free
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 8 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        // the bus's main-thread poster waits for a message of its own that the host dropped with the last test's
        // looper; without this no event reaches the main thread in a later test of the same run
        try {
            // These reflective names must match the bus's private fields. If they are renamed,
            // setup fails here rather than events quietly never arriving.
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            Object handler = poster.get(EventBus.getDefault());
            Field active = handler.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.setBoolean(handler, false);
        } catch (ReflectiveOperationException e) {
            // Fails the test at setup instead of letting it run on with a main-thread poster that
            // never delivers.
            throw new AssertionError(e);
        }
    }

    /** Advances the main looper in 100 ms steps, up to limitMs, until done holds. */
    public static boolean settle(long limitMs, BooleanSupplier done) {
        // The condition is checked before each step, so one that already holds returns without
        // moving the clock. With limitMs of 0 or less, only the final check decides.
        for (long t = 0; t < limitMs; t += 100) {
            if (done.getAsBoolean()) {
                return true;
            }
            // Example: limitMs 1000 gives 10 steps, that is 1 s of looper time and at least 400 ms
            // of real time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                // The real sleep gives the app's worker threads wall time to post their results
                // between looper steps.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last check after the final step, so a condition met by that step still counts.
        return done.getAsBoolean();
    }

    /**
     * Only the most recent dialog is looked at. An older dialog still showing beneath it is not
     * found.
     */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * Pre-order, parent before children, so first() and textView() return the outermost match in
     * layout order.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static TextView textView(View root, String text) {
        for (View view : views(root)) {
            // Exact match on shown views only; a hidden view with the same text is skipped.
            // Returns null when nothing matches.
            if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
                return (TextView) view;
            }
        }
        return null;
    }

    public static boolean showsText(View root, String part) {
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The view a finger on this one reaches: it, or the nearest clickable view around it; null if none. */
    public static View clickableAround(View view) {
        while (view != null && !view.isClickable()) {
            // Stops at the top of the tree, whose parent is not a View, and then returns null.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** A finger on the view: the tap goes to it or to the nearest clickable view around it. */
    public static boolean tap(View view) {
        View target = clickableAround(view);
        // False both when nothing in the chain is clickable and when the click reaches no
        // listener.
        return target != null && target.performClick();
    }

    public static <T extends View> T first(View root, Class<T> type) {
        for (View view : views(root)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** The last activity this one started, or null. */
    public static Intent started(Activity activity) {
        // Drains the whole queue of started intents, so a later call sees only what was started
        // after this one.
        Intent last = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }
}
