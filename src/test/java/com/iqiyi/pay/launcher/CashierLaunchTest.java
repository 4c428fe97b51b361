/*
 * Checks the game-purchase cashier path in two steps. First, PayLauncher.startCashier must start
 * the common pay activity for a result, with the order carried as query parameters of the intent's
 * data URI. Second, a CashierInfoPresenter built on that URI must report the order and its pay
 * methods through its view. setUp starts StubServer and initialises pay before the activity is
 * built. load runs the presenter and pumps the main looper until the inner View sets done; the
 * fields shown, error and done are written only by that View.
 */
package com.iqiyi.pay.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.iqiyi.basepay.core.PayInitTest;
import com.iqiyi.pay.common.contract.CashierContract;
import com.iqiyi.pay.common.models.CashierOrder;
import com.iqiyi.pay.common.presenter.CashierInfoPresenter;
import com.iqiyi.pay.paytype.a.PayTypeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.velreren.android.video.pay.model.PayParams;

import stubserver.PayRoutes;
import stubserver.StubServer;

/**
 * Buying a game, the cashier side: the launcher opens the common cashier for a result (request
 * code 55) with the order's URI, and the cashier loads that order and its pay methods from the
 * billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierLaunchTest {

    private Activity activity;
    /**
     * Set by showCashier; stays null when the presenter reports through showError instead.
     */
    private CashierOrder shown;
    /**
     * Set by showError, with a null message mapped to an empty string, so a null check alone tells
     * whether an error came.
     */
    private String error;
    /**
     * Ends the polling in load; set by whichever of showCashier or showError the presenter calls.
     */
    private boolean done;

    @Before
    public void setUp() throws Exception {
        // The server is started first, so it is already running when pay is initialised and when a
        // test places or loads an order.
        StubServer.start();
        PayInitTest.initPay(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void startCashierOpensTheCommonCashierForAResult() {
        PayLauncher.startCashier(activity, gameOrder("game-order-7"));

        // Robolectric returns null here when nothing was started for a result, so the
        // assertNotNull guards the dereferences that follow.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(55, started.requestCode);
        assertEquals("com.iqiyi.pay.common.activity.QYCommonPayActivity", started.intent.getComponent().getClassName());
        Uri uri = started.intent.getData();
        // The test expects the values handed to gameOrder to come back as query parameters:
        // setExtraInfo's as cashierType, setProductName's as partner, setPrice's as platform, and
        // the order id as partner_order_no.
        assertEquals("common", uri.getQueryParameter("cashierType"));
        assertEquals("game-order-7", uri.getQueryParameter("partner_order_no"));
        assertEquals("ppsgame_iqiyi", uri.getQueryParameter("partner"));
        assertEquals("android-vr", uri.getQueryParameter("platform"));
    }

    @Test
    public void cashierLoadsTheOrderWithTheInstalledPayMethods() throws Exception {
        // Registers order game-order-8 with 600, which the test expects back as shown.fee, along
        // with the subject "Order game-order-8".
        PayRoutes.placeOrder("game-order-8", 600);
        // The URI comes from the real launcher path, so this test also depends on the parameters
        // startCashier writes.
        load(cashierUri("game-order-8"));

        assertNull(error);
        assertEquals("Order game-order-8", shown.subject);
        assertEquals(Long.valueOf(600), shown.fee);
        assertEquals(1, shown.payTypes.size());
        PayTypeInfo payType = shown.payTypes.get(0);
        assertEquals("ALIPAYEASY", payType.typeCode);
    }

    @Test
    public void cashierWithoutAnOrderShowsAnError() throws Exception {
        // No order is placed for an empty id; the presenter must still answer, and done with shown
        // still null means it answered without an order.
        load(cashierUri(""));

        assertNull(shown);
        assertTrue(done);
    }

    /**
     * Builds the order the launcher turns into the cashier URI; only the id varies between tests.
     */
    private PayParams gameOrder(String orderId) {
        // The same builder calls the game screens make (CommonPayHelper.toCashier).
        PayParams.Builder builder = new PayParams.Builder();
        builder.setProductName("ppsgame_iqiyi");
        builder.setPrice("android-vr");
        builder.setPartnerId(activity.getPackageName());
        builder.setExtraInfo("common");
        builder.setBizId("game");
        builder.setSource("Game");
        builder.setChannel("user");
        builder.setType(14);
        builder.setOrderId(orderId);
        return builder.build();
    }

    /**
     * Starts the real launcher and takes the data URI of the intent it started, removing that
     * intent from the shadow's queue.
     */
    private Uri cashierUri(String orderId) {
        PayLauncher.startCashier(activity, gameOrder(orderId));
        return shadowOf(activity).getNextStartedActivityForResult().intent.getData();
    }

    private void load(Uri uri) throws Exception {
        // Results come back only through the View callbacks, which fill the test's fields.
        new CashierInfoPresenter(new View(), uri).onAction();
        // Polls for up to 15 seconds: each pass runs the main looper's queued tasks so posted
        // callbacks execute, then sleeps 20 ms. Without idle(), work posted to Robolectric's
        // paused main looper would never run.
        long end = System.currentTimeMillis() + 15000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails with this message when neither callback arrived within the 15 seconds.
        assertTrue("the cashier answered", done);
    }

    /**
     * Records the presenter's outcome into the test's fields; loading, closing and dismiss calls
     * do nothing.
     */
    private class View implements CashierContract.CashierInfoView {
        private CashierContract.CashierInfoCallback presenter;

        @Override
        public void accept(CashierContract.CashierInfoCallback callback) {
            presenter = callback;
        }

        @Override
        public void showCashier(CashierOrder cashierInfo) {
            shown = cashierInfo;
            done = true;
        }

        @Override
        public void showLoadingDialog() {
        }

        @Override
        public void close() {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public Activity getActivity() {
            // The presenter gets its Activity from here, the one built in setUp.
            return activity;
        }

        @Override
        public void showError(String errorMsg) {
            error = errorMsg == null ? "" : errorMsg;
            done = true;
        }
    }
}
