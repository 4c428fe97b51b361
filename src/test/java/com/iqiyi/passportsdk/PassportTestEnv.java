package com.iqiyi.passportsdk;

import android.app.Application;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.vr.app.VRApplicationController;
import com.iqiyi.vr.common.passport.PassportManager;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.velreren.resource.R;

import stubserver.StubServer;

/**
 * The passport as the app sets it up: VRApplicationController.onCreate runs
 * PassportManager.initPassport, whose lazy initializer hands the app's own host classes
 * (QiyiVRContext, QiyiVRHttpProxy, QiyiVRUserCache, QiyiVRClient, ...) to PassportSdk.init.
 */
final class PassportTestEnv {

    /** The device the app reports: QiyiVRContext reads the system's ANDROID_ID. */
    static final String DEVICE_ID = "device-a";

    private PassportTestEnv() {
    }

    static void init() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Set before the passport is initialised, so QiyiVRContext reads DEVICE_ID as the system's
        // ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // An app of the controller's class already ran initPassport in its onCreate, so it is
        // called here only for other applications.
        if (!(app instanceof VRApplicationController)) {
            PassportManager.initPassport(app);
        }
        // Waits for the start's worker thread, as the passport module's queries do.
        PassportLazyInit.initLazily(false);
        if (PassportSdk.getContext() != app) {
            // The lazy start ran once in this process, for an earlier test's application.
            LazyInitHolder.initializer.init();
        }
        // The user store outlives a test's application: each test starts signed out.
        PassportManager.logout();
    }

    /** The text of the last toast (ToastUtil's view), or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the message view by id, since ToastUtil's toast carries its own view. A toast
        // without that view throws here.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /** Runs the main looper until the answer is in (or about five seconds pass). */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // 500 rounds of a 10 ms sleep make about five seconds. After that the answer is returned
        // even if still null, and the caller decides.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more idle, so work posted along with the answer runs before the caller looks.
        ShadowLooper.idleMainLooper();
        return ref.get();
    }
}
