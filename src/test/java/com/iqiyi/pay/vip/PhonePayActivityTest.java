/*
 * Builds PhonePayActivity from the intent that PayLauncher started on a plain caller activity,
 * then checks which page each order URI opens and what that page does with the stub server's
 * replies. Each test gets a fresh stub server and pay setup in setUp. Asynchronous replies are
 * awaited by idling the main looper in 20 ms steps for at most 15 s. The received and count
 * helpers then scan the stub server's request log. The fun test must run in order: page, submit,
 * cashier, then the cashier's result fed back to the page.
 */
package com.iqiyi.pay.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.core.PayInitTest;
import com.iqiyi.pay.autorenew.cancel.VipAutoRenewFragment;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.pay.launcher.PayLauncher;
import com.iqiyi.pay.vip.activity.PhonePayActivity;
import com.iqiyi.pay.vip.fragment.VipPayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.model.PayParams;

import stubserver.StubServer;

/**
 * PhonePayActivity opened by its order URI: the VIP page asks for its checkout, whose URL names
 * no host in the code, so it goes to the host "client" that no server answers and the page shows
 * its load-failure view; the
 * auto-renew page reads its state from the store stand-in; the monthly (fun) page lists its
 * products and pays one through the common cashier to an unpaid end.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonePayActivityTest {

    /**
     * Fresh for each test; its received() log is what every assertion helper reads.
     */
    private StubServer server;
    /**
     * Serves only as the launcher's caller, so shadowOf(caller) can hand back the intent the
     * launcher started.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        // Started before pay setup and before any page is built, so every request a page makes is
        // recorded.
        server = StubServer.start();
        PayInitTest.initPay(true);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void vipOrderUriShowsTheVipPageWhichShowsItsLoadFailureWithoutTheCheckoutHost() throws Exception {
        // The launcher starts an activity instead of returning one, so the intent is read back
        // from the caller's shadow on the next line.
        PayLauncher.startPay(caller, new PayParams.Builder().setRemark("vip").setReturnUrl("pid-1")
                .setSignType("1").build());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(PhonePayActivity.class.getName(), intent.getComponent().getClassName());

        // setup() runs create, start and resume; idling the main looper afterwards lets the
        // fragment transaction commit before findFragmentById looks it up.
        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof VipPayFragment);

        // The page showed its loading dialog while it asked for the checkout.
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog must be captured now, while the checkout request is pending, so its later
        // hiding can be watched.
        assertTrue(loading != null);
        // The reply is handled only when the main looper runs, so the loop idles it every 20 ms
        // until the dialog hides or 15 s pass.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && loading.isShowing()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(loading.isShowing());
        // A failed load leaves the page open instead of closing the activity.
        assertFalse(activity.isFinishing());
        // With no checkout data, the content scroll view and the pay button row stay hidden.
        assertEquals(View.GONE, page.getView().findViewById(R.id.sview).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.button_layout).getVisibility());
        // The checkout URL names no host: the request is sent to the host "client" its first segment
        // makes, which answers 404, and the page shows its load-failure view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tk_empty_layout).getVisibility());
        assertEquals(activity.getString(R.string.p_loading_data_fail),
                ((TextView) activity.findViewById(R.id.tk_empty_layout).findViewById(R.id.phoneEmptyText)).getText().toString());
        // Matches the recorded request's host as well as its path, so the test shows where the
        // request was actually sent.
        assertTrue(server.received().stream().anyMatch(request -> "client".equals(request.host)
                && "/store/mobile/androidCheckout.action".equals(request.path)));
    }

    @Test
    public void autoRenewUriShowsTheAutoRenewPageAsNotOpened() throws Exception {
        // Only the platform is set here, and that alone routes the launcher to the auto-renew
        // page.
        PayLauncher.startPay(caller, new PayParams.Builder().setPlatform("1").build());
        Intent intent = shadowOf(caller).getNextStartedActivity();

        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class, intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(page instanceof VipAutoRenewFragment);
        final TextView title = activity.findViewById(R.id.phoneTitle);
        long end = System.currentTimeMillis() + 15000;
        // The title stays empty until the info reply is handled, so its text is the signal to stop
        // waiting; the extra idle afterwards flushes work posted in the same pass.
        while (System.currentTimeMillis() < end && title.getText().length() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Passes only if the info request carried vipType with exactly "1".
        assertTrue(received("/client/store/mobile/autoRenew/info.action", "vipType", "1"));
        // The default tip as title is how the page shows the not-opened state.
        assertEquals(activity.getString(R.string.p_vip_autorenew_tips_default), title.getText().toString());
    }

    @Test
    public void orderUriCarriesAWholeCallbackUrlWithItsOwnQuery() {
        // The callback URL has its own ? and &, so it must be encoded for getQueryParameter to
        // return it whole instead of cutting it at the inner &.
        PayLauncher.startPay(caller, new PayParams.Builder().setRemark("vip")
                .setCallbackUrl("https://shop.example/done?order=7&from=vip").build());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals("https://shop.example/done?order=7&from=vip", intent.getData().getQueryParameter("expCard"));
        assertEquals("vip", intent.getData().getQueryParameter("vipCashierType"));
    }

    @Test
    public void funOrderUriListsTheProductsAndPaysTheChosenOneToAnUnpaidResult() throws Exception {
        PayLauncher.startPay(caller, new PayParams.Builder().setRemark("fun").build());
        // This route starts the page for a result, so the intent comes from
        // getNextStartedActivityForResult instead of getNextStartedActivity.
        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // This is the VipPayFragment from the page package, not the one imported above.
        assertTrue(page instanceof com.iqiyi.pay.vip.page.VipPayFragment);
        final RecyclerView products = page.getView().findViewById(R.id.productRecyleView);
        // The adapter's count changes only after the product reply is handled, so the wait polls
        // it.
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return products.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("Fun", ((TextView) page.getView().findViewById(R.id.phoneTitle)).getText().toString());

        // No product is tapped first; the submit is expected to carry productId "101".
        page.getView().findViewById(R.id.do_pay_btn).performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return received("/order/1.0/monthly/submit", "productId", "101");
            }
        });
        // The cashier is started for a result only after the submit reply, so it is fetched inside
        // the polling loop.
        ShadowActivity.IntentForResult started = null;
        long end = System.currentTimeMillis() + 15000;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
            Thread.sleep(20);
        }
        assertTrue(started != null);
        // Built from the exact intent the page started, as the system would do.
        final QYCommonPayActivity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, started.intent).setup().get();
        final TextView subject = cashier.findViewById(R.id.p_cashier_subject);
        // The subject is filled once the cashier has loaded its order, and only then is the pay
        // button clicked.
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return subject != null && subject.getText().length() > 0;
            }
        });
        cashier.findViewById(R.id.p_cashier_pay_btn).performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return cashier.isFinishing();
            }
        });
        // The billing stand-in reported the order unpaid; the cashier hands back the failure state.
        assertTrue(received("/cashier/order/check", "partner_order_no", null));
        Intent result = shadowOf(cashier).getResultIntent();
        // The default 0 is returned when the extra is missing, so a missing state also fails this
        // check.
        assertEquals(620002, result.getIntExtra("PAY_RESULT_STATE", 0));

        // The page checks the failed order, which is still unpaid, and keeps its products.
        shadowOf(activity).receiveResult(started.intent, shadowOf(cashier).getResultCode(), result);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return received("/order/1.0/monthly/check", "partnerOrderCode", null);
            }
        });
        // A single view request shows the page kept its first product list instead of reloading it
        // after the failure.
        assertEquals(1, count("/views/1.0/fun/cashierView"));
        assertEquals(2, products.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }

    /**
     * Counts recorded requests whose path matches exactly, whatever their host or parameters.
     */
    private int count(String path) {
        int n = 0;
        for (StubServer.Request request : server.received()) {
            if (path.equals(request.path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * One method, so the anonymous classes above can be polled by waitFor.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 20 ms, for at most 15 s. The
     * condition is checked once more for the assertion, so a success on the last pass still
     * counts. Otherwise the test fails with "waited in vain".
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
     * Returns true for the first recorded request with this exact path and a non-null value for
     * key; a null value accepts any value. Example: received("/order/1.0/monthly/submit",
     * "productId", "101") is false if the only submit carried productId "102".
     */
    private boolean received(String path, String key, String value) {
        for (StubServer.Request request : server.received()) {
            if (path.equals(request.path) && request.param(key) != null
                    && (value == null || value.equals(request.param(key)))) {
                return true;
            }
        }
        return false;
    }
}
