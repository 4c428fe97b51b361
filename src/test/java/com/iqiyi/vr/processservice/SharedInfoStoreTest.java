/*
 * Exercises ProcessService's shared-info store through the application context. It covers saving,
 * reading, replacing and deleting values addressed by a section and a key, and telling a change
 * listener about them. It also covers passing SystemInfoService state as a shared string that the
 * service can load back. Each test uses different keys.
 */
package com.iqiyi.vr.processservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.iqiyi.vr.systemservice.SystemInfo;
import com.velreren.vr.app.VRApplication;
import com.velreren.vr.service.systeminfo.SystemInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class SharedInfoStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesGoThroughTheProviderAndAnUpdateReplacesTheRow() {
        ProcessService store = ProcessService.getInstance();
        // A key that was never saved reads as null.
        assertNull(store.getSharedInfoAsString(context, "settings", "name"));
        store.saveSharedInfo(context, "settings", "name", "first");
        // Saving the same key twice keeps only the later value, as the read below checks.
        store.saveSharedInfo(context, "settings", "name", "second");
        store.saveSharedInfo(context, "settings", "count", 7);
        assertEquals("second", store.getSharedInfoAsString(context, "settings", "name"));
        // Int values have their own getter; 0 is the default returned for a missing key.
        assertEquals(7, store.getSharedInfoAsInt(context, "settings", "count", 0));
        store.deleteSharedInfo(context, "settings", "name");
        assertNull(store.getSharedInfoAsString(context, "settings", "name"));
    }

    @Test
    public void aListenerHearsTheNewValue() {
        final List<Object> heard = new ArrayList<>();
        ProcessService store = ProcessService.getInstance();
        // Passing a listener to the read registers it for changes to this key. onChange receives a
        // delete flag and the value.
        store.getSharedInfoAsString(context, "settings", "state", new OnValueChangeListener() {
            @Override
            public void onChange(boolean delete, Object value) {
                heard.add(value);
            }
        });
        store.saveSharedInfo(context, "settings", "state", "on");
        // Only the last value heard is checked, so any earlier calls to the listener do not affect
        // the result.
        assertEquals("on", heard.get(heard.size() - 1));
    }

    @Test
    public void systemInfoKeepsTheUuidAndSharesTheServiceStateWithOtherProcesses() {
        SystemInfo.getInstance().setUUID("uuid-1");
        assertEquals("uuid-1", SystemInfo.getInstance().getUUID());
        SystemInfoService.getInstance().setApiKey("key-1");
        // what one process's service sent is what another process's service takes in
        String shared = ProcessService.getInstance().getSharedInfoAsString(context, "systeminfo", "InfoKeySystemInfoServiceInternal");
        // Clearing the key first shows that the value read back afterwards comes from the shared
        // string given to onProcessInfo.
        SystemInfoService.getInstance().setApiKey("");
        SystemInfoService.getInstance().onProcessInfo(shared);
        assertEquals("key-1", SystemInfoService.getInstance().getApiKey());
    }
}
