package com.qualafen.crashreporter.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashConfigBuilderTest {

    @Test
    public void theExtraDataSetOnTheBuilderReachesTheBuiltCrashInfo() {
        CrashInfo info = new CrashConfigBuilder().setExtraData("{\"scene\":\"play\"}").build();

        assertEquals("{\"scene\":\"play\"}", info.getExtraData());
    }
}
