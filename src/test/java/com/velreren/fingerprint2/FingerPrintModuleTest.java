/*
 * Checks the device-fingerprint fetch end to end against the stub server. The test puts the
 * application into the shared context holder and the HTTP manager, then asks the module through a
 * bean that carries a callback. It pumps the main looper until the callback answers and inspects
 * the sign request the server received. Finally it asks again to see the kept value.
 */
package com.velreren.fingerprint2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.AppContextHolder;
import org.velreren.net.HttpManager;
import org.velreren.video.module.fingerprint.exbean.FingerPrintCallback;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintModuleTest {

    @Test
    public void fetchAsksTheSignServerAndKeepsTheFingerprint() throws Exception {
        StubServer server = StubServer.start();
        Application context = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = context;
        HttpManager.getInstance().init(context, new HttpManager.ApiConfig()
                .setCacheDir(context.getDir("qiyi_http_cache", Context.MODE_PRIVATE)));

        // An atomic holder, because the callback may run on a thread other than the test's.
        final AtomicReference<String> answer = new AtomicReference<>();
        FingerPrintExBean fetch = new FingerPrintExBean(104);
        fetch.context = context;
        fetch.callback = new FingerPrintCallback() {
            @Override
            public void onSuccess(String fingerPrint) {
                answer.set(fingerPrint);
            }

            @Override
            public void onFailed(String msg) {
                // A failure still fills the holder, which ends the wait early and puts the message
                // into the regex assertion's failure text.
                answer.set("failed: " + msg);
            }
        };
        assertEquals("", FingerPrintModule.getInstance().getMessage(fetch));
        // Up to 500 rounds of a looper idle plus a 10 ms sleep, about five seconds.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        String dfp = answer.get();
        assertTrue(String.valueOf(dfp), dfp != null && dfp.matches("[0-9a-f]{40}"));
        // Only a sign request that carries a plat parameter counts; findFirst().get() throws if
        // none was received, which fails the test.
        StubServer.Request sign = server.received().stream()
                .filter(r -> "sign.service.example".equals(r.host) && r.path.equals("/security/dfp/sign") && r.param("plat") != null).findFirst().get();
        assertEquals("POST", sign.method);
        assertEquals("ANDROID", sign.param("plat"));
        assertEquals("6.0", sign.param("ver"));

        // The fingerprint is kept: the store answers it without asking the server again.
        assertEquals(dfp, FingerPrintModule.getInstance().getMessage(new FingerPrintExBean(102)));
        // A bean of another module is not served.
        assertEquals(null, FingerPrintModule.getInstance().getMessage(new FingerPrintExBean(0x1000000 | 102)));
    }
}
