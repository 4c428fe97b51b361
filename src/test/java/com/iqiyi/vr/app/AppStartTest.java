package com.iqiyi.vr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iqiyi.passportsdk.LazyInitHolder;
import com.iqiyi.passportsdk.PassportLazyInit;
import com.iqiyi.vr.bluetooth.BluetoothConnectionReceiver;
import com.iqiyi.vr.common.greendao.GreenDaoManager;
import com.iqiyi.vr.common.greendao.StatisticEntry;
import com.iqiyi.vr.systemservice.SystemInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

/**
 * The application's start in the main process: the statistics database, the UUID and the headset
 * receiver.
 */
@RunWith(RobolectricTestRunner.class)
// the manifest does not name the application yet (see the report); the start runs as it would
@Config(application = VRApplicationController.class)
public class AppStartTest {

    @After
    public void leaveThePassportAsFound() throws Exception {
        // the start initialises the passport lazily on a worker thread; wait for it, then clear
        // the process-wide flags it leaves, for the tests that run after this one
        Field initialized = PassportLazyInit.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Waits up to 100 × 50 ms = 5 s for the worker to set the flag; clearing it sooner could
        // let the worker set it again afterwards.
        for (int i = 0; i < 100 && !initialized.getBoolean(null); i++) {
            Thread.sleep(50);
        }
        // Both are process-wide, so without this reset later tests in the same JVM would find the
        // passport already initialised.
        initialized.setBoolean(null, false);
        LazyInitHolder.initializer = null;
    }

    @Test
    public void theApplicationStartsItsServicesInTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VRApplicationController);
        // Runs the start tasks the application posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // greenDAO's statistics database takes rows
        StatisticEntry entry = new StatisticEntry();
        entry.setKey("start");
        GreenDaoManager.getInstance().getDaoSession().getStatisticEntryItemDao().insert(entry);
        // The insert sets the id only once the row is stored.
        assertTrue(entry.getId() != null);
        // the UUID decrypted with the library's key: the key is hidden, so there is none
        assertEquals("", SystemInfo.getInstance().getUUID() == null ? "" : SystemInfo.getInstance().getUUID());
        // the headset receiver
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Becomes true once any registered receiver is the headset receiver, and stays true.
            registered |= wrapper.broadcastReceiver instanceof BluetoothConnectionReceiver;
        }
        assertTrue(registered);
    }
}
