/*
 * Recharges the wallet balance through WBalanceControllerActivity from a card bound with a known
 * pay password in WalletRoutes. The amount field's limits are checked right after setText, with no
 * waiting. Submit starts WPopVerifyPwdActivity for a result, which the test builds from that
 * intent to type the password. The card payment is then found in the stub server's log by its
 * order code. A second test only sets up the password page and tears it down while frames are
 * paused.
 */
package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.balance.activities.WBalanceControllerActivity;
import com.iqiyi.pay.wallet.balance.activities.WPopVerifyPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.WalletRoutes;

/**
 * Recharging the balance from a bound card: an amount over the card quota is cut to it and zero is
 * refused; the order is paid with the pay password, and the card payment comes back unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeTest {

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
        // The card's pay password is "654321", the value typed on the password page below.
        WalletRoutes.bindCard(WalletHost.COOKIE, "6222020000009999", "654321");
    }

    @Test
    public void rechargeAmountIsCheckedAndTheCardPaymentStaysUnpaid() throws Exception {
        // The data extra marks the wallet password as set, so the recharge is paid through the
        // password page.
        Intent intent = new Intent().putExtra("actionId", 1000).putExtra("data", "{\"is_wallet_pwd_set\":\"1\"}");
        final WBalanceControllerActivity activity = Robolectric.buildActivity(WBalanceControllerActivity.class, intent).setup().get();
        // The amount field exists and is enabled only after the card data has loaded.
        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_recharge_amount_edt) != null
                && activity.findViewById(R.id.p_w_recharge_amount_edt).isEnabled());
        EditText amount = activity.findViewById(R.id.p_w_recharge_amount_edt);
        View submit = activity.findViewById(R.id.p_w_submit);

        // The field checks and rewrites the amount as it is set, so the result can be read at
        // once.
        amount.setText("60000");
        assertEquals("cut to the quota left on the card", "50000", amount.getText().toString());
        amount.setText("0");
        // Zero is cleared from the field, and an empty amount leaves submit disabled.
        assertEquals("", amount.getText().toString());
        assertFalse(submit.isEnabled());
        amount.setText("100");
        assertTrue(submit.isEnabled());

        submit.performClick();
        // peek leaves the started intent in place, so the get on the next line can still take it.
        WalletHost.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pwdIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WPopVerifyPwdActivity.class.getName(), pwdIntent.getComponent().getClassName());

        final WPopVerifyPwdActivity pwdPage = Robolectric.buildActivity(WPopVerifyPwdActivity.class, pwdIntent).setup().get();
        pwdPage.findViewById(R.id.edt_pwdinput).performClick();
        WalletWithdrawTest.enterOnKeypad("654321");
        // Waits for a bank pay request carrying this order's code, which the password entry sends.
        WalletHost.waitFor(() -> cardPayment(pwdIntent.getStringExtra("orderCode")) != null);
        StubServer.Request payment = cardPayment(pwdIntent.getStringExtra("orderCode"));
        assertEquals(pwdIntent.getStringExtra("orderCode"), payment.param("order_code"));
        assertEquals("654321", payment.param("password"));
        // The wait is expected to run out; assertFalse then confirms the page stayed open.
        WalletHost.waitFor(pwdPage::isFinishing);
        assertFalse("an unpaid order keeps the password page", pwdPage.isFinishing());
        // The stub balance stays 0, because the card payment was not completed.
        assertEquals(0, WalletRoutes.balance(WalletHost.COOKIE));
    }

    @Test
    public void passwordPageClosedAtOnceDoesNotSetUpItsGoneViews() throws Exception {
        ActivityController<WPopVerifyPwdActivity> page = Robolectric.buildActivity(WPopVerifyPwdActivity.class,
                new Intent().putExtra("is_wallet_pwd_set", "1"));
        // Paused frames keep the page's frame callbacks pending while it is torn down; the test
        // passes if nothing throws.
        ShadowChoreographer.setPaused(true);
        page.setup();
        // Lets the page's posted main-looper work run for 100 ms before teardown.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        page.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Returns the first bank pay request whose order_code equals orderCode, or null. The
     * IOException from start() is wrapped unchecked so this method can be called from the lambdas
     * passed to WalletHost.waitFor.
     */
    private static StubServer.Request cardPayment(String orderCode) {
        java.util.List<StubServer.Request> received;
        try {
            received = StubServer.start().received();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        for (StubServer.Request request : received) {
            if (request.path.equals("/pay-web-frontend/bank/pay") && orderCode.equals(request.param("order_code"))) {
                return request;
            }
        }
        return null;
    }
}
