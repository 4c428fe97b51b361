/*
 * Runs FingerPrintManager against the stub sign server under Robolectric. Each test hands in a
 * callback that writes into the instance fields, then waitForAnswer pumps the main looper until
 * one of the callback's methods sets done. The first test compares the value delivered to the
 * callback with the plain return of a later call. The second overrides the server address and the
 * DNS IP count, then in a finally block runs StubServer.start() again and sets the count back to
 * 0.
 */
package com.iqiyi.security.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.iqiyi.basepay.core.PayInitTest;
import com.iqiyi.security.fingerprint.callback.FingerPrintCallBack;
import com.velreren.dfp.util.FingerPrintUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The host's device fingerprint: the first call has nothing stored and asks the sign server; the
 * answer is stored, so the next call returns it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintManagerTest {

    /**
     * Written by the callback and read by the asserts; JUnit builds a new instance per test
     * method, so each test starts with null, null and false.
     */
    private String fingerprint;
    private String failure;
    private boolean done;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PayInitTest.initPay(true);
    }

    @Test
    public void fingerprintFromTheSignServerIsStoredForTheNextCall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // Only the null return is checked; the fingerprint itself is awaited through the callback.
        String first = FingerPrintManager.getInstance().getFingerPrint(context, callback());
        waitForAnswer();

        assertNull(first);
        assertNull(failure);
        assertNotNull(fingerprint);
        // A null callback is passed here: the stored value must come back as the return and equal
        // what onSuccess received.
        assertEquals(fingerprint, FingerPrintManager.getInstance().getFingerPrint(context, null));
    }

    @Test
    public void unreachableSignServerIsReportedWhenIpsAreCached() throws Exception {
        FingerPrintUtils.setDnsIpCount(1);
        System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:1");
        try {
            FingerPrintManager.getInstance().getFingerPrint(RuntimeEnvironment.getApplication(), callback());
            waitForAnswer();
        } finally {
            StubServer.start();
            FingerPrintUtils.setDnsIpCount(0);
        }
        assertNull(fingerprint);
        assertNotNull(failure);
    }

    private FingerPrintCallBack callback() {
        return new FingerPrintCallBack() {
            @Override
            public void onSuccess(String value) {
                fingerprint = value;
                done = true;
            }

            @Override
            public void onFailed(String errorMsg) {
                failure = errorMsg;
                done = true;
            }
        };
    }

    /**
     * Polls for at most 15 s of wall time, running queued main-looper tasks each turn so callbacks
     * posted there can fire; the final assert turns a timeout into a clear failure instead of
     * misleading null checks.
     */
    private void waitForAnswer() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the sign server answered", done);
    }
}
