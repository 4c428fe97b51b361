package com.iqiyi.vr.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.internal.ipc.UserTrackerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.velreren.video.module.icommunication.ipc.HostService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: mvn -B test -Dtest=AppLauncher. Creates the application (VRApplicationController:
 * the manifest's application tag names none yet), reads the launcher from the manifest, starts the stand-in server and the launcher activity, then follows each activity that the
 * current one starts. For each screen (and each dialog it shows) it prints the visible text and
 * saves a PNG under target/screens/. A dialog is answered with its highlighted (last) button, as a
 * user who agrees would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class AppLauncher {
    /**
     * at most eight screens are followed, so screens that keep starting each other still end the
     * run
     */
    private static final int MAX_SCREENS = 8;
    private final File outDir = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer.start();
        // so the screens' bindService calls for these services get a binder
        bindOwnServices(RuntimeEnvironment.getApplication());
        outDir.mkdirs();
        // a phone on Wi-Fi
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the storage a phone would report: 32 GB, 8 GB of it free
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 8 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // fails early with a clear message instead of starting nothing
        if (launchers.isEmpty()) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        // the first match is used when several activities are launchers
        intent.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);

        for (int screen = 0; screen < MAX_SCREENS && intent != null; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // set before setup, so code that reads the top task while the screen is created sees
            // this screen
            onTop(intent.getComponent());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            // two seconds of clock let timed work and loads finish before the screen is captured
            settle(2000);
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            answerDialogs();
            // the last intent with a component this activity started; null ends the run unless the
            // wait below finds one
            intent = nextStarted(activity);
            // some screens move on by themselves after a while (the welcome screen's countdown)
            long deadline = System.currentTimeMillis() + 8000;
            // up to 8 s of wall time, settling 500 ms at a time, stopping early once the screen
            // finishes
            while (intent == null && System.currentTimeMillis() < deadline && !activity.isFinishing()) {
                settle(500);
                intent = nextStarted(activity);
            }
        }
    }

    /**
     * The host's part for the app's own services, which its components bind by class (the passport's user
     * tracker, the module host): Android hands each bindService the service's binder, Robolectric none by itself.
     */
    public static void bindOwnServices(Application app) {
        for (Class<? extends Service> type : Arrays.asList(UserTrackerService.class, HostService.class)) {
            Intent intent = new Intent(app, type);
            // Robolectric hands this binder to every bindService for the intent
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                    Robolectric.setupService(type).onBind(intent));
        }
    }

    /** What the device reports as the task on top: the screen being started, as a phone would. */
    private void onTop(ComponentName component) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = component;
        task.baseActivity = component;
        task.numActivities = 1;
        task.numRunning = 1;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper on for ms of clock time (and the app's worker threads as long), so timed moves happen. */
    private void settle(long ms) {
        // moves the clock in 100 ms steps with 20 ms of sleep each, so 2000 ms is 20 steps and
        // about 400 ms of real time
        for (long i = 0; i < ms; i += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // a last idle runs anything due at the new clock time
        ShadowLooper.idleMainLooper();
    }

    private void answerDialogs() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // up to three dialogs in a row; stops when no button is found or a tap leaves the same
        // dialog as the latest
        for (int i = 0; i < 3 && dialog != null && dialog.isShowing(); i++) {
            View root = dialog.getWindow().getDecorView();
            show("dialog", root);
            TextView button = findButton(root);
            if (button == null) {
                return;
            }
            System.out.println("  [tap " + button.getText() + "]");
            button.performClick();
            settle(1000);
            Dialog next = ShadowDialog.getLatestDialog();
            // the tap opened no new dialog; going on would tap the same one again
            if (next == dialog) {
                return;
            }
            dialog = next;
        }
    }

    /** The last shown clickable text of the dialog: the highlighted, agreeing button in this app's dialogs. */
    private TextView findButton(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        TextView last = null;
        for (View view : views) {
            // views come parent first, then children in order, so the match that comes last wins
            if (view instanceof TextView && view.isShown() && view.hasOnClickListeners()) {
                last = (TextView) view;
            }
        }
        return last;
    }

    private Intent nextStarted(Activity activity) {
        Intent next = null;
        Intent started;
        // drains every start this activity made and keeps the last with a component; implicit
        // intents are skipped
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (started.getComponent() != null) {
                next = started;
            }
        }
        // starts made through the application context are recorded on the application, not the
        // activity
        if (next == null) {
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    next = started;
                }
            }
        }
        return next;
    }

    private void show(String name, View root) throws Exception {
        shot++;
        System.out.println("==== screen " + shot + ": " + name + " ====");
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            if (view instanceof TextView && view.isShown()) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    System.out.println("  " + text.toString().trim().replace('\n', ' '));
                }
            }
        }
        // a view never laid out measures 0; 480x800 keeps createBitmap from getting a zero size
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // so areas nothing draws on are white in the PNG instead of transparent
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // the third shot, a dialog, is saved as 03_dialog.png
        File file = new File(outDir, String.format("%02d_%s.png", shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [saved " + file.getPath() + "]");
    }

    /**
     * depth first, each parent before its children
     */
    private void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
