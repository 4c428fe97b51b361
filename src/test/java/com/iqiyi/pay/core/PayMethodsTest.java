package com.iqiyi.pay.core;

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
import com.iqiyi.pay.error.PayError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.pay.R;

import stubserver.StubServer;

/**
 * Pay methods as a screen's PayController runs them: the QQ wallet gets the billing order and is
 * handed to the wallet app, which is not there, so the pay waits unpaid; the store's billing stops
 * at its not-installed answer before any order.
 */
@RunWith(RobolectricTestRunner.class)
public class PayMethodsTest {

    private StubServer server;
    private Activity activity;
    private Object result;
    private PayError error;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        PayInitTest.initPay(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void qqWalletGetsItsOrderAndWaitsForTheMissingWalletApp() throws Exception {
        CashierParams params = new CashierParams();
        params.orderNo = "game-order-31";
        params.partner = "ppsgame_iqiyi";
        params.platform = "android-vr";
        params.payType = "QQWALLETAPP";
        run(0, "QQWALLETAPP", params, 3000);

        assertTrue(server.received().stream().anyMatch(r -> "/cashier/order/submit".equals(r.path)
                && "game-order-31".equals(r.param("partner_order_no")) && "QQWALLETAPP".equals(r.param("pay_type"))));
        assertNull(result);
        assertNull(error);
    }

    @Test
    public void storeBillingStopsAtTheMissingStoreApp() throws Exception {
        run(1, "326", null, 15000);

        assertNotNull(error);
        assertEquals(activity.getString(R.string.p_google_play_not_installed), error.getErrorMsg());
        assertFalse(server.received().stream().anyMatch(r -> r.path.contains("/order/")));
    }

    private void run(int type, String payType, Object arg, long waitMs) throws Exception {
        PayController controller = PayController.create(type, activity, new LoadingView() {
            @Override
            public void showProgress(int step) {
            }

            @Override
            public void dismissLoading() {
            }

            @Override
            public void close() {
            }
        });
        PayController.register(controller);
        controller.execute(payType, arg, new Pay.Callback2() {
            @Override
            public void onSuccess(Object arg, Object payResult) {
                result = payResult == null ? "" : payResult;
            }

            @Override
            public void onError(Object arg, PayError payError) {
                error = payError;
            }
        });
        long end = System.currentTimeMillis() + waitMs;
        while (result == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
