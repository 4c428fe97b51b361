package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.activities.WBankCardPayActivity;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.callback.OperationCallback;
import com.iqiyi.vr.ui.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.WalletRoutes;

/**
 * Paying an order with a bound card as the cashier opens it: the pay password sends the card
 * payment, the billing stand-in answers unpaid and the caller is not told of a payment. A card that
 * needs a second check is paid with the SMS code sent for it: a wrong one is told as such.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletCardPayTest {

    private String cardId;
    /**
     * Counts callbacks with errorCode 1; the unpaid test expects none.
     */
    private int paidResults;

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
        cardId = WalletRoutes.bindCard(WalletHost.COOKIE, "6222020000002468", "975310");
    }

    @Test
    public void cardPaymentIsSentAndComesBackUnpaid() throws Exception {
        // An empty cardKeys adds nothing to the card.
        final Activity activity = payPage("ORD-7", "");
        WalletHost.waitFor(() -> activity.findViewById(R.id.edt_pwdinput) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.edt_pwdinput).performClick();
        WalletWithdrawTest.enterOnKeypad("975310");

        WalletHost.waitFor(() -> cardPayment("ORD-7") != null);
        StubServer.Request payment = cardPayment("ORD-7");
        assertNotNull(payment);
        assertEquals(cardId, payment.param("card_id"));
        assertEquals("ORD-7", payment.param("order_code"));
        assertEquals("975310", payment.param("password"));
        // Let callbacks from the server's answer run before checking that none reported a payment.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("an unpaid order is not reported as paid", 0, paidResults);
    }

    @Test
    public void wrongCodeOfTheSecondCheckIsToldAsWrong() throws Exception {
        // cardKeys starts with a comma because it is appended inside the card object, after
        // card_type.
        final Activity activity = payPage("ORD-8", ",\"second_checkIdentity\":\"1\"");
        // the page has the code sent at once: its button counts down once the server has sent it
        final String resend = activity.getString(R.string.p_w_re_get);
        WalletHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return ScreenTestSupport.showsText(activity.getWindow().getDecorView(), resend);
        });
        assertTrue(ScreenTestSupport.showsText(activity.getWindow().getDecorView(), resend));
        ((EditText) activity.findViewById(R.id.p_w_verification_code_et)).setText("12345");
        activity.findViewById(R.id.p_w_pay_tv).performClick();
        WalletHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("wrong sms code", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.p_dialog_content1)).getText().toString());
    }

    /** The card pay page as the cashier opens it for the order, with the bound card (and the card's further keys). */
    private Activity payPage(String orderCode, String cardKeys) {
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        // cardKeys goes inside the card's object, just before its closing brace.
        BankCardLauncher.openBankCardPayPage(cashier, "{\"order_code\":\"" + orderCode + "\",\"is_wallet_pwd_set\":\"1\",\"partner\":\"game\","
                + "\"cards\":[{\"card_id\":\"" + cardId + "\",\"bank_name\":\"UnionPay Bank\",\"card_num_last\":\"2468\",\"card_type\":\"1\""
                + cardKeys + "}]}",
                null, new OperationCallback() {
                    @Override
                    public void onResult(int errorCode, String message) {
                        if (errorCode == 1) {
                            paidResults++;
                        }
                    }
                });
        // The launcher only starts the page from the cashier; Robolectric records the intent and
        // the page is built here.
        Intent intent = shadowOf(cashier).getNextStartedActivity();
        return Robolectric.buildActivity(WBankCardPayActivity.class, intent).setup().get();
    }

    private static StubServer.Request cardPayment(String orderCode) {
        try {
            // The first received request to the card pay path for this order wins.
            for (StubServer.Request request : StubServer.start().received()) {
                if (request.path.equals("/pay-web-frontend/bank/pay") && orderCode.equals(request.param("order_code"))) {
                    return request;
                }
            }
        } catch (java.io.IOException e) {
            // Unchecked, because callers use this inside waitFor conditions, which cannot throw
            // checked exceptions.
            throw new java.io.UncheckedIOException(e);
        }
        // Null while no such request has arrived yet.
        return null;
    }
}
