/*
 * Runs pay methods through PayController against StubServer, and the phone bill through the common
 * cashier page. run creates a controller for a type with a LoadingView that does nothing,
 * registers it and executes the given pay type. It then pumps the main looper until the callback
 * sets result or error, or until the wait runs out. result and error are instance fields so the
 * anonymous callback can set them, and JUnit creates a fresh instance for each test, so both start
 * out null.
 */
package com.iqiyi.pay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.basepay.base.BaseActivity;
import com.iqiyi.basepay.core.PayInitTest;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.pay.common.request.params.CashierParams;
import com.iqiyi.pay.error.PayError;
import com.iqiyi.pay.model2.VerifyCodeResult;
import com.iqiyi.pay.recharge.ui.CashierResultFragment;
import com.iqiyi.pay.telephone.ui.TelephonePayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.pay.R;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Pay methods as a screen's PayController runs them: the QQ wallet gets the billing order and is
 * handed to the wallet app, which is not there, so the pay waits unpaid; the store's billing stops
 * at its not-installed answer before any order; the phone bill sends its order for the number and
 * the operator reports the code unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayMethodsTest {

    private StubServer server;
    private Activity activity;
    /**
     * Set by onSuccess; null means no success callback has arrived yet.
     */
    private Object result;
    /**
     * Set by onError; null means no error callback has arrived yet.
     */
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
        // No callback is expected here, so the wait is cut to 3 seconds instead of the 15 used for
        // store billing.
        run(0, "QQWALLETAPP", params, 3000);

        assertTrue(server.received().stream().anyMatch(r -> "/cashier/order/submit".equals(r.path)
                && "game-order-31".equals(r.param("partner_order_no")) && "QQWALLETAPP".equals(r.param("pay_type"))));
        // Neither callback has fired, which means the pay is still waiting for the wallet app.
        assertNull(result);
        assertNull(error);
    }

    @Test
    public void storeBillingStopsAtTheMissingStoreApp() throws Exception {
        // Type 1 with pay type "326" and no argument must fail before any request whose path
        // contains "/order/".
        run(1, "326", null, 15000);

        assertNotNull(error);
        assertEquals(activity.getString(R.string.p_google_play_not_installed), error.getErrorMsg());
        assertFalse(server.received().stream().anyMatch(r -> r.path.contains("/order/")));
    }

    @Test
    public void phoneBillSendsItsOrderAndTheOperatorReportsItUnpaid() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://mobile/payment/common?cashierType=tel_qidou"));
        intent.setClass(activity, QYCommonPayActivity.class);
        QYCommonPayActivity page = Robolectric.buildActivity(QYCommonPayActivity.class, intent).setup().get();
        // The phone pay page counts as ready once sview exists and is visible.
        waitFor(() -> page.findViewById(R.id.sview) != null && page.findViewById(R.id.sview).getVisibility() == View.VISIBLE);

        ((EditText) page.findViewById(R.id.qd_phone_pay_tel_et)).setText("13800000088");
        page.findViewById(R.id.qd_phone_pay_code_sub).performClick();
        // The code button is disabled while its countdown runs, and its text reads "Resend in"
        // followed by the seconds left and "s".
        waitFor(() -> !page.findViewById(R.id.qd_phone_pay_code_sub).isEnabled());
        assertTrue(((TextView) page.findViewById(R.id.qd_phone_pay_code_sub)).getText().toString().matches("Resend in \\d+s"));
        // The mobilePay request must carry the typed number and an amount of "10".
        assertTrue(server.received().stream().anyMatch(r -> "/recharge/mobilePay.action".equals(r.path)
                && "13800000088".equals(r.param("mobile")) && "10".equals(r.param("amount"))));

        ((EditText) page.findViewById(R.id.qd_phone_pay_code_et)).setText("123456");
        page.findViewById(R.id.txt_phone_submit).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView answer = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals("unpaid", answer.getText().toString());
        // An unpaid answer only shows a toast and leaves the page open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPhonePayResultShowsTheResultPageWhenTheHostHasNoUri() throws Exception {
        // The host is a plain BaseActivity given the container layout and no URI, which is the
        // case under test.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.setContentView(R.layout.p_base_trans_maincontainer);
        TelephonePayFragment page = TelephonePayFragment.newInstance(Uri.parse("iqiyi://mobile/payment/common?cashierType=tel_qidou"));
        host.showFragment(page, true);
        waitFor(() -> page.getView() != null);

        // An empty VerifyCodeResult is enough to move the page on to CashierResultFragment.
        page.showPayResult(new VerifyCodeResult());
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(CashierResultFragment.class.toString()) != null);
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    /**
     * type selects the controller passed to PayController.create, payType and arg go to execute,
     * and waitMs bounds the poll.
     */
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
                // A null pay result is stored as "" so that the poll below still sees the success
                // and stops.
                result = payResult == null ? "" : payResult;
            }

            @Override
            public void onError(Object arg, PayError payError) {
                error = payError;
            }
        });
        // The loop stops at the first callback or at the timeout, and asserts nothing; each test
        // checks result and error itself.
        long end = System.currentTimeMillis() + waitMs;
        while (result == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
