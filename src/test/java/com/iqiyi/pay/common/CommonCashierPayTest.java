/*
 * Tests the common cashier launched by PayLauncher.startCashier for a game order built by
 * gameOrder. The launch is read from the game activity's shadow as a start-for-result, and its
 * intent builds QYCommonPayActivity. The tests then click pay and wait for the cashier to finish,
 * call the cashier fragment's non-public onPayResult by reflection, show a result fragment
 * directly, or open the cashier signed out or from a bare URI. received looks in the StubServer
 * log for requests by path and partner_order_no, and waitFor polls while pumping the main looper.
 */
package com.iqiyi.pay.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.basepay.core.PayInitTest;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.pay.common.cashier.BaseCashierFragment;
import com.iqiyi.pay.common.cashier.CashierFragment;
import com.iqiyi.pay.recharge.ui.CashierResultFragment;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import org.velreren.android.video.pay.facade.PayLauncher;
import org.velreren.android.video.pay.model.PayParams;

import stubserver.PayRoutes;
import stubserver.StubServer;

/**
 * Buying a game from the facade launcher on: the common cashier opens for request code 55, shows
 * the order and its pay methods, pays the chosen one through the pay chain, and hands back an
 * unpaid result (the wallet app's SDK cancels, the billing stand-in reports the order unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonCashierPayTest {

    /**
     * Kept so received can read the requests this server has logged.
     */
    private StubServer server;
    /**
     * The calling activity; its shadow records the activity that startCashier launches.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        PayInitTest.initPay(true);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void choosingAPayMethodEndsInAnUnpaidResultForTheGame() throws Exception {
        // This seeds the server with the order id and an amount of 600 before the cashier asks for
        // it.
        PayRoutes.placeOrder("game-order-55", 600);
        PayLauncher.startCashier(game, gameOrder("game-order-55"));
        // startCashier must have launched for a result, otherwise this shadow lookup finds no
        // intent to build the cashier from.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(55, started.requestCode);

        QYCommonPayActivity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, started.intent).setup().get();
        final TextView subject = cashier.findViewById(R.id.p_cashier_subject);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                // The subject view can be missing, and its text stays empty until the order has
                // loaded, so both cases count as not ready.
                return subject != null && subject.getText().length() > 0;
            }
        });
        assertEquals("Order game-order-55", subject.getText().toString());
        assertTrue(((TextView) cashier.findViewById(R.id.p_cashier_fee)).getText().length() > 0);

        final QYCommonPayActivity shown = cashier;
        cashier.findViewById(R.id.p_cashier_pay_btn).performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                // Finishing marks the end of the pay chain, whether the outcome was paid or
                // unpaid.
                return shown.isFinishing();
            }
        });

        // The result code is RESULT_OK even for an unpaid pay; the outcome is carried in the
        // PAY_RESULT_STATE extra instead, which reads as 0 when absent and 620002 here.
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
        Intent data = shadowOf(cashier).getResultIntent();
        assertNotNull(data);
        assertEquals(620002, data.getIntExtra("PAY_RESULT_STATE", 0));
        // Both the submit and the check requests must carry this order's number as
        // partner_order_no.
        assertTrue(received("/cashier/order/submit", "game-order-55"));
        assertTrue(received("/cashier/order/check", "game-order-55"));
    }

    @Test
    public void aFailedPayWithoutAServerMessageShowsTheFailureText() throws Exception {
        PayRoutes.placeOrder("game-order-57", 600);
        PayLauncher.startCashier(game, gameOrder("game-order-57"));
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        final QYCommonPayActivity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, intent).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                // The fragment is looked up by the tag CashierFragment.class.toString(), which is
                // "class " followed by the full class name, so a different tag would never match.
                return cashier.getSupportFragmentManager().findFragmentByTag(CashierFragment.class.toString()) != null;
            }
        });

        // The pay result the chain hands over when the check fails and the server sent no message.
        CashierPayResultInternal failed = new CashierPayResultInternal();
        failed.setSuccess(false);
        // onPayResult is declared on BaseCashierFragment with an Object parameter and is not
        // public, so it is looked up on that class and made accessible before being invoked on the
        // CashierFragment instance.
        Method onPayResult = BaseCashierFragment.class.getDeclaredMethod("onPayResult", Object.class);
        onPayResult.setAccessible(true);
        onPayResult.invoke(cashier.getSupportFragmentManager().findFragmentByTag(CashierFragment.class.toString()), failed);

        // The toast uses a custom view, so its text is read from p_common_toast_tv and not from
        // the toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals(cashier.getString(R.string.p_pay_error), toast.getText().toString());
        assertEquals(620002, shadowOf(cashier).getResultIntent().getIntExtra("PAY_RESULT_STATE", 0));
    }

    @Test
    public void theRechargeResultShowsItsCompleteButton() throws Exception {
        PayRoutes.placeOrder("game-order-58", 600);
        PayLauncher.startCashier(game, gameOrder("game-order-58"));
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        QYCommonPayActivity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, intent).setup().get();
        // The result fragment gets an empty pay result and the launch intent's data string. Idling
        // the looper lets the fragment transaction run before the button is looked up.
        cashier.showFragment(CashierResultFragment.newInstance(new CashierPayResultInternal(), intent.getDataString()), true);
        shadowOf(Looper.getMainLooper()).idle();

        TextView complete = cashier.findViewById(R.id.phoneRightTxt);
        assertEquals(cashier.getString(R.string.p_complete), complete.getText().toString());
    }

    @Test
    public void signedOutTheCashierClosesBeforeLoadingTheOrder() throws Exception {
        // Passing false here brings the pay module up signed out, replacing the signed-in setup
        // from setUp.
        PayInitTest.initPay(false);
        PayLauncher.startCashier(game, gameOrder("game-order-56"));
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;

        QYCommonPayActivity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cashier.isFinishing());
        // Signed out, no submit request may be sent for this order.
        assertFalse(received("/cashier/order/submit", "game-order-56"));
    }

    @Test
    public void aUriWithoutAKnownFromTypeClosesTheCashier() {
        // The URI has no query, so no known type can be read from it and the cashier finishes
        // during setup.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://mobile/payment/common"));
        intent.setClass(game, QYCommonPayActivity.class);

        QYCommonPayActivity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, intent).setup().get();

        assertTrue(cashier.isFinishing());
    }

    private PayParams gameOrder(String orderId) {
        // The same builder calls the game screens make (CommonPayHelper.toCashier).
        PayParams.Builder builder = new PayParams.Builder();
        builder.setProductName("ppsgame_iqiyi");
        builder.setPrice("android-vr");
        builder.setPartnerId(game.getPackageName());
        builder.setExtraInfo("common");
        builder.setBizId("game");
        builder.setSource("Game");
        builder.setChannel("user");
        // Type 14 and the order id are the values the cashier and the server use to tell this
        // order apart.
        builder.setType(14);
        builder.setOrderId(orderId);
        return builder.build();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * This polls for up to 15 seconds, idling the main looper and sleeping 20 ms each round, then
     * asserts the condition once more.
     */
    private void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited in vain", condition.met());
    }

    /**
     * A request counts only if both its path and its partner_order_no match. A missing parameter
     * makes orderNo.equals return false.
     */
    private boolean received(String path, String orderNo) {
        for (StubServer.Request request : server.received()) {
            if (path.equals(request.path) && orderNo.equals(request.param("partner_order_no"))) {
                return true;
            }
        }
        return false;
    }
}
