/*
 * Tests the coupon list and gift-coupon screens against StubServer. open builds
 * VipCouponListActivity with pid and amount extras, and exchange opens the exchange panel, then
 * fills and submits its children by position. waitUntil, waitForDialog and the inline loops poll
 * for up to 10 seconds while pumping the main looper. The gift test opens QYCommonPayActivity with
 * cashierType=coupon, types a phone number and presses get. A second exchange of the same code, or
 * a second gift request for the same number within a test, is expected to be refused. One test
 * checks GiftResultParser's field mapping without any UI.
 */
package com.iqiyi.pay.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.basepay.core.PayInitTest;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.pay.coupon.activities.VipCouponListActivity;
import com.iqiyi.pay.coupon.model.GiftResult;
import com.iqiyi.pay.coupon.parser.GiftResultParser;
import com.iqiyi.pay.coupon.views.ExchangeCouponDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.pay.R;

import stubserver.StubServer;

/**
 * Coupons against the store stand-in: the list asks for the signed-in user's coupons, a coupon code
 * exchanged there is confirmed, and a code that was used before is refused with the panel's error;
 * a phone number receives its gift coupon once, which the page hands back, and is refused after.
 * (The coupon parser reads the amount under a key the code hides, so listed coupons never count as
 * valid and the list settles on its empty state.)
 */
@RunWith(RobolectricTestRunner.class)
public class VipCouponListActivityTest {

    /**
     * Kept so asked can read the requests this server has logged.
     */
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
        // waitUntil returns without failing on a timeout, so the visibility assert that follows is
        // what reports it.
        waitUntil(emptyList);

        assertEquals(View.VISIBLE, emptyList.getVisibility());
        // The list request must carry the signed-in cookie "cookie-1" in its P00001 parameter.
        assertTrue(asked("/client/store/coupon/list", "cookie-1"));
    }

    @Test
    public void exchangedCodeIsConfirmedAndAUsedCodeIsRefused() throws Exception {
        VipCouponListActivity activity = open();
        waitUntil(activity.findViewById(R.id.list_empty_layout));
        exchange(activity, "GIFT-2026", "1234");
        Dialog confirmed = waitForDialog();
        // The confirmation is recognised by its success button, and a successful exchange hides
        // the panel.
        assertNotNull(confirmed.findViewById(R.id.p_vipcoupon_success_btn));
        assertEquals(View.GONE, activity.findViewById(R.id.exchangedialog).getVisibility());

        // A fresh list screen exchanges the same code again, which the server has already seen.
        VipCouponListActivity again = open();
        waitUntil(again.findViewById(R.id.list_empty_layout));
        exchange(again, "GIFT-2026", "1234");
        ExchangeCouponDialog panel = (ExchangeCouponDialog) again.findViewById(R.id.exchangedialog);
        // Child 2 of the panel is the error view, beside the code field (0), the password field
        // (1) and the submit button (3).
        waitUntil(panel.getChildAt(2));

        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, panel.getChildAt(2).getVisibility());
    }

    @Test
    public void closingTheExchangeConfirmationReloadsTheListOnce() throws Exception {
        VipCouponListActivity activity = open();
        waitUntil(activity.findViewById(R.id.list_empty_layout));
        exchange(activity, "GIFT-2027", "1234");
        Dialog confirmed = waitForDialog();
        // Dialogs shown so far, counted before the close so that only the dialogs opened by
        // closing it are measured.
        int shown = ShadowDialog.getShownDialogs().size();

        confirmed.findViewById(R.id.p_vipcoupon_success_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One reload of the list, with its one loading dialog.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void giftCouponByPhoneIsReceivedOnceAndHandedBack() throws Exception {
        QYCommonPayActivity page = giftPage();
        requestGift(page, "13800000077");
        String useNow = page.getString(R.string.p_vip_coupon_use_at_time);
        // The gift dialog is found by the text of its "use now" view anywhere in its decor view,
        // polled for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while ((ShadowDialog.getLatestDialog() == null
                || textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), useNow) == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Tapping "use now" must finish the page and return the gift's name in the giftname extra.
        textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), useNow).performClick();

        assertTrue(page.isFinishing());
        assertEquals("Gift coupon", shadowOf(page).getResultIntent().getStringExtra("giftname"));

        QYCommonPayActivity again = giftPage();
        requestGift(again, "13800000077");
        end = System.currentTimeMillis() + 10000;
        // The refusal arrives as a toast, so this waits for any toast to appear.
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TextView refused = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals("this phone number has received its gift", refused.getText().toString());
        assertFalse(again.isFinishing());
    }

    @Test
    public void giftFieldsAreReadFromTheResponseData() throws Exception {
        // An empty code and a data object are enough for the parser; giftId, giftname and giftNum
        // are read from data.
        GiftResult gift = new GiftResultParser().parseGiftResult(new JSONObject(
                "{\"code\":\"\",\"data\":{\"giftId\":7,\"giftname\":\"Gift coupon\",\"giftNum\":2}}"));
        assertEquals(7, gift.giftId);
        assertEquals("Gift coupon", gift.giftName);
        assertEquals(2, gift.giftNum);
    }

    private QYCommonPayActivity giftPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://mobile/payment/common?cashierType=coupon"));
        intent.setClass(RuntimeEnvironment.getApplication(), QYCommonPayActivity.class);
        return Robolectric.buildActivity(QYCommonPayActivity.class, intent).setup().get();
    }

    private void requestGift(QYCommonPayActivity page, String phone) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.phone_edit)).setText(phone);
        page.findViewById(R.id.get_btn).performClick();
    }

    /**
     * Depth-first search that returns root itself when it matches; otherwise it returns the first
     * match in child order, or null if none matches.
     */
    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private VipCouponListActivity open() {
        // pid and amount are the extras the list screen is opened with here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCouponListActivity.class);
        intent.putExtra("pid", "vip-month");
        intent.putExtra("amount", "1");
        return Robolectric.buildActivity(VipCouponListActivity.class, intent).setup().get();
    }

    /**
     * The panel's children are reached by index, so this depends on the panel keeping its child
     * order: code, password, error view, submit.
     */
    private void exchange(VipCouponListActivity activity, String code, String password) {
        activity.showExchangeDialog();
        ExchangeCouponDialog panel = (ExchangeCouponDialog) activity.findViewById(R.id.exchangedialog);
        ((EditText) panel.getChildAt(0)).setText(code);
        ((EditText) panel.getChildAt(1)).setText(password);
        ((TextView) panel.getChildAt(3)).performClick();
    }

    /**
     * A request counts only if its path matches and its P00001 parameter equals the given user.
     */
    private boolean asked(String path, String user) {
        for (StubServer.Request request : server.received()) {
            if (path.equals(request.path) && user.equals(request.param("P00001"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * After a timeout this still returns the latest dialog, which may be null or lack the success
     * button; the caller's next step fails in that case.
     */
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

    /**
     * The wait ends when the view becomes visible or after 10 seconds, and it asserts nothing.
     */
    private void waitUntil(View view) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
