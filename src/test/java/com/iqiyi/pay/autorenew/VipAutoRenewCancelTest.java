package com.iqiyi.pay.autorenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.basepay.core.PayInitTest;
import com.iqiyi.pay.launcher.PayLauncher;
import com.iqiyi.pay.vip.activity.PhonePayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.model.PayParams;

import java.util.function.BooleanSupplier;

import stubserver.PayRoutes;
import stubserver.StubServer;

/**
 * Auto-renew that the user has open: the page shows it as opened, cancelling it asks for a
 * confirmation, the store cancels it, and the page reloads as not opened.
 */
@RunWith(RobolectricTestRunner.class)
public class VipAutoRenewCancelTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PayInitTest.initPay(true);
    }

    @Test
    public void openedAutoRenewIsCancelledAndShowsAsNotOpened() throws Exception {
        PayRoutes.openAutoRenew("cookie-1", "7");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayLauncher.startPay(caller, new PayParams.Builder().setPlatform("7").build());
        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        waitFor(() -> activity.findViewById(R.id.userStatus) != null
                && activity.getString(R.string.p_vip_item_month_status_msg).equals(text(activity, R.id.userStatus)));
        assertEquals(activity.getString(R.string.p_vip_item_month_cancle), text(activity, R.id.openButton));

        activity.findViewById(R.id.openButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm.findViewById(R.id.ok_button));
        confirm.findViewById(R.id.ok_button).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() != confirm
                && ShadowDialog.getLatestDialog().findViewById(R.id.close_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();

        waitFor(() -> activity.getString(R.string.p_monthly_not_open).equals(text(activity, R.id.userStatus)));
        assertEquals(activity.getString(R.string.p_vip_autorenew_tips_default), text(activity, R.id.openButton));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }
}
