/*
 * Checks that CrashConfigBuilder.build carries what was set on the builder into the CrashInfo it
 * returns. It also checks that a missing SDK version falls back to the app's version.
 */
package com.qualafen.crashreporter.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashConfigBuilderTest {

    @Test
    public void theExtraDataSetOnTheBuilderReachesTheBuiltCrashInfo() {
        CrashInfo info = new CrashConfigBuilder().setExtraData("{\"scene\":\"play\"}").build();

        assertEquals("{\"scene\":\"play\"}", info.getExtraData());
    }

    @Test
    public void withNoSdkVersionSetTheBuildTakesTheAppVersion() {
        // Only the context is set, so the SDK version must come from the Robolectric app, which
        // here reads as 1.0.0.
        CrashInfo info = new CrashConfigBuilder().setContext(RuntimeEnvironment.getApplication()).build();

        assertEquals("1.0.0", info.getSdkVersion());
    }
}
