/*
 * Drives PayChainResolver's pay chains end to end, with StubServer recording every HTTP request.
 * Each test builds CashierParams, resolves a Pay for one pay type and executes it. The callback
 * stores the result or the error and sets done, and the main looper is idled until done or fifteen
 * seconds pass. Assertions check the outcome and, through received, whether order submit and check
 * requests reached the server for that order number. The sign-in state comes from
 * PayInitTest.initPay.
 */
package com.iqiyi.pay.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iqiyi.basepay.core.PayInitTest;
import com.iqiyi.pay.common.request.params.CashierParams;
import com.iqiyi.pay.core.LoadingView;
import com.iqiyi.pay.core.Pay;
import com.iqiyi.pay.core.PayContext;
import com.iqiyi.pay.error.PayError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

import stubserver.StubServer;

/**
 * The cashier's pay methods run through PayChainResolver's chains against the stand-ins: the chat
 * app is not installed, the wallet app's SDK answers cancelled, and the billing stand-in reports
 * the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChainResolverTest {

    private StubServer server;
    private Activity activity;
    /**
     * The callback writes these fields and the test reads them. JUnit builds a fresh instance for
     * each test, so they start unset every time.
     */
    private Object result;
    private PayError error;
    private boolean done;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Each test starts from initPay(true). The login-check test calls initPay(false)
        // afterwards to reach its login error.
        PayInitTest.initPay(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void walletAppPayIsCancelledAndTheOrderReportsUnpaid() throws Exception {
        run("ALIPAYEASY", "game-order-1");

        assertNull(error);
        CashierPayResultInternal payResult = (CashierPayResultInternal) result;
        assertNotNull(payResult);
        assertFalse(payResult.success);
        assertEquals("game-order-1", payResult.returnUrl);
        // Both requests must carry this test's order number as partner_order_no, so requests made
        // by other tests do not count.
        assertTrue(received("/cashier/order/submit", "game-order-1"));
        assertTrue(received("/cashier/order/check", "game-order-1"));
    }

    @Test
    public void chatAppPayStopsBeforeTheOrderWhenTheAppIsMissing() throws Exception {
        run("WECHATAPPV3", "game-order-2");

        assertNull(result);
        assertNotNull(error);
        assertEquals(activity.getString(org.velreren.android.video.pay.R.string.p_install_wx_toast), error.getErrorMsg());
        // The install check fails before any order exists, so no submit request reaches the
        // server.
        assertFalse(received("/cashier/order/submit", "game-order-2"));
    }

    @Test
    public void signedOutPayStopsAtTheLoginCheck() throws Exception {
        PayInitTest.initPay(false);
        run("ALIPAYEASY", "game-order-3");

        assertNotNull(error);
        assertEquals(activity.getString(org.velreren.android.video.pay.R.string.p_login_toast), error.getErrorMsg());
        assertFalse(received("/cashier/order/submit", "game-order-3"));
    }

    private void run(String payType, String orderNo) throws Exception {
        CashierParams params = new CashierParams();
        params.orderNo = orderNo;
        params.partner = "ppsgame_iqiyi";
        params.platform = "android-vr";
        params.payType = payType;
        // Each run gets a fresh TestContext that supplies the activity and a loading view doing
        // nothing; getService returns null for every class.
        Pay pay = new PayChainResolver(new TestContext()).resolve(payType);
        pay.execute(params, new Pay.Callback2() {
            @Override
            public void onSuccess(Object arg, Object payResult) {
                result = payResult;
                done = true;
            }

            @Override
            public void onError(Object arg, PayError payError) {
                error = payError;
                done = true;
            }
        });
        // Robolectric runs main-looper work only when the looper is idled, so this loop idles it
        // every 20 ms until the callback sets done or 15000 ms pass.
        long end = System.currentTimeMillis() + 15000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A chain that never ends fails here, before any field checks can misread unset values.
        assertTrue("the pay chain ended", done);
    }

    /**
     * Matches both the path and the partner_order_no parameter. Each test uses its own order
     * number, so each check sees only that test's requests.
     */
    private boolean received(String path, String orderNo) {
        for (StubServer.Request request : server.received()) {
            if (path.equals(request.path) && orderNo.equals(request.param("partner_order_no"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implements both PayContext and LoadingView so that getLoading can return itself. Showing
     * progress, dismissing loading and closing do nothing.
     */
    private class TestContext implements PayContext, LoadingView {
        @Override
        public LoadingView getLoading() {
            return this;
        }

        @Override
        public <T> T getService(Class<T> clazz) {
            return null;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void showProgress(int step) {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void close() {
        }
    }
}
