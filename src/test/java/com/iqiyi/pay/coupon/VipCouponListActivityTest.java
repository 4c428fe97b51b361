package com.iqiyi.pay.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.basepay.core.PayInitTest;
import com.iqiyi.pay.coupon.activities.VipCouponListActivity;
import com.iqiyi.pay.coupon.views.ExchangeCouponDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.pay.R;

import stubserver.StubServer;

/**
 * Coupons against the store stand-in: the list asks for the signed-in user's coupons, a coupon code
 * exchanged there is confirmed, and a code that was used before is refused with the panel's error.
 * (The coupon parser reads the amount under a key the code hides, so listed coupons never count as
 * valid and the list settles on its empty state.)
 */
@RunWith(RobolectricTestRunner.class)
public class VipCouponListActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        PayInitTest.initPay(true);
    }

    @Test
    public void listAsksTheStoreForTheUsersCoupons() throws Exception {
        VipCouponListActivity activity = open();
        View emptyList = activity.findViewById(R.id.list_empty_layout);
        waitUntil(emptyList);

        assertEquals(View.VISIBLE, emptyList.getVisibility());
        assertTrue(asked("/client/store/coupon/list", "cookie-1"));
    }

    @Test
    public void exchangedCodeIsConfirmedAndAUsedCodeIsRefused() throws Exception {
        VipCouponListActivity activity = open();
        waitUntil(activity.findViewById(R.id.list_empty_layout));
        exchange(activity, "GIFT-2026", "1234");
        Dialog confirmed = waitForDialog();
        assertNotNull(confirmed.findViewById(R.id.p_vipcoupon_success_btn));
        assertEquals(View.GONE, activity.findViewById(R.id.exchangedialog).getVisibility());

        VipCouponListActivity again = open();
        waitUntil(again.findViewById(R.id.list_empty_layout));
        exchange(again, "GIFT-2026", "1234");
        ExchangeCouponDialog panel = (ExchangeCouponDialog) again.findViewById(R.id.exchangedialog);
        waitUntil(panel.getChildAt(2));

        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, panel.getChildAt(2).getVisibility());
    }

    private VipCouponListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCouponListActivity.class);
        intent.putExtra("pid", "vip-month");
        intent.putExtra("amount", "1");
        return Robolectric.buildActivity(VipCouponListActivity.class, intent).setup().get();
    }

    private void exchange(VipCouponListActivity activity, String code, String password) {
        activity.showExchangeDialog();
        ExchangeCouponDialog panel = (ExchangeCouponDialog) activity.findViewById(R.id.exchangedialog);
        ((EditText) panel.getChildAt(0)).setText(code);
        ((EditText) panel.getChildAt(1)).setText(password);
        ((TextView) panel.getChildAt(3)).performClick();
    }

    private boolean asked(String path, String user) {
        for (StubServer.Request request : server.received()) {
            if (path.equals(request.path) && user.equals(request.param("P00001"))) {
                return true;
            }
        }
        return false;
    }

    private Dialog waitForDialog() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while ((ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.p_vipcoupon_success_btn) == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowDialog.getLatestDialog();
    }

    private void waitUntil(View view) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
