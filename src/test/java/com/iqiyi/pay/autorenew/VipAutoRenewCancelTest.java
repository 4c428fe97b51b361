/*
 * Drives the auto-renew cancel page end to end under Robolectric against the local StubServer.
 * setUp starts the server and signs the pay module in. openedPage seeds the server with an opened
 * auto-renew for one vip type, opens the page through the pay router and waits until it shows as
 * opened. Each flow test then clicks through its dialogs with tap and polls the page with waitFor,
 * and both pump the main looper while they poll so that server answers are handled between checks.
 * One test parses a cancel-items JSON directly, and one destroys the page right after a pay-type
 * bind is requested.
 */
package com.iqiyi.pay.autorenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.core.PayInitTest;
import com.iqiyi.pay.autorenew.cancel.VipAutoRenewFragment;
import com.iqiyi.pay.deduct.model.DeductDetail;
import com.iqiyi.pay.deduct.model.RuleDetail;
import com.iqiyi.pay.parser3.AutoRenewParser;
import com.iqiyi.pay.register.PayRouter;
import com.iqiyi.pay.vip.activity.PhonePayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.pay.R;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.PayRoutes;
import stubserver.StubServer;

/**
 * Auto-renew that the user has open, opened by the pay router's auto-renew route: the page shows
 * it as opened with its price, next deduction date and pay type, cancelling it asks for a confirmation (type 7), goes through the store's retention
 * and privilege pop-ups (type 1) or the page's cancel notice (type 13), the store cancels it, the
 * result dialog says so, and the page reloads as not opened.
 */
@RunWith(RobolectricTestRunner.class)
public class VipAutoRenewCancelTest {

    /** The opened auto-renew's price in yuan, next deduction date and pay type (id 3 and its name). */
    private static final String PRICE = "15";
    private static final String NEXT_DATE = "2030-01-15";
    private static final String PAY_TYPE = "Wallet app";

    @Before
    public void setUp() throws Exception {
        // The server is started before initPay so that the requests made while the pay module
        // initialises already have somewhere to go.
        StubServer.start();
        PayInitTest.initPay(true);
    }

    @Test
    public void openedAutoRenewIsCancelledAndShowsAsNotOpened() throws Exception {
        // Vip type "7" takes the path with a confirmation followed by a result dialog.
        PhonePayActivity activity = openedPage("7");

        activity.findViewById(R.id.openButton).performClick();
        // A null previous dialog lets any latest dialog that holds ok_button match. The returned
        // confirmation is then passed on so the next dialog can be told apart from it.
        Dialog confirm = tap(null, R.id.ok_button);

        // This waits for the first dialog after the confirmation that has a close button, clicks
        // it and returns it, so its title and content are checked after the click.
        Dialog result = tap(confirm, R.id.close_button);
        assertEquals(activity.getString(R.string.p_auto_renew), ((TextView) result.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(activity.getString(R.string.p_monthly_not_open), ((TextView) result.findViewById(R.id.content_txt_1)).getText().toString());
        // The page reloads after the cancel without blocking, so the status is polled instead of
        // being read once.
        waitFor(() -> activity.getString(R.string.p_monthly_not_open).equals(text(activity, R.id.userStatus)));
        assertEquals(activity.getString(R.string.p_vip_autorenew_tips_default), text(activity, R.id.openButton));
    }

    @Test
    public void openedAutoRenewShowsItsPriceNextDeductionAndPayType() throws Exception {
        PhonePayActivity activity = openedPage("1");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_line).getVisibility());
        // The price is shown as the raw PRICE string with the yuan suffix appended, so "15"
        // becomes "15" followed by that suffix.
        assertEquals(PRICE + activity.getString(R.string.p_rmb_yuan), text(activity, R.id.month_detail_subtitle_1));
        assertEquals(NEXT_DATE, text(activity, R.id.month_detail_subtitle_2));
        assertEquals(PAY_TYPE, text(activity, R.id.month_detail_subtitle_3));
    }

    @Test
    public void vipAutoRenewIsCancelledThroughTheRetentionAndPrivilegePopups() throws Exception {
        PhonePayActivity activity = openedPage("1");

        activity.findViewById(R.id.openButton).performClick();
        // For type 1 the first ok leads to the retention pop-up, and its ok leads on to the
        // privilege pop-up.
        Dialog retain = tap(null, R.id.ok_button);
        assertEquals("Auto-renew of vip type 1 keeps your monthly price",
                ((TextView) retain.findViewById(R.id.content)).getText().toString());
        Dialog privilege = tap(retain, R.id.ok_button);
        assertEquals("Vip type 1 keeps its privileges until the paid period ends",
                ((TextView) privilege.findViewById(R.id.content_title)).getText().toString());

        // In this flow, closing the privilege pop-up is the step that completes the cancel; after
        // it the status must turn to not opened.
        tap(privilege, R.id.close_button);
        waitFor(() -> activity.getString(R.string.p_monthly_not_open).equals(text(activity, R.id.userStatus)));
    }

    @Test
    public void funAutoRenewIsCancelledThroughItsCancelNotice() throws Exception {
        PhonePayActivity activity = openedPage("13");

        activity.findViewById(R.id.openButton).performClick();
        // Type 13 goes from the confirmation straight to the cancel notice, whose title names the
        // vip type.
        Dialog notice = tap(null, R.id.ok_button);
        assertEquals("Cancel auto-renew of vip type 13?", ((TextView) notice.findViewById(R.id.title1)).getText().toString());

        tap(notice, R.id.close_button);
        waitFor(() -> activity.getString(R.string.p_monthly_not_open).equals(text(activity, R.id.userStatus)));
    }

    @Test
    public void aNoticeIsBuiltFromTheFirstOfSeveralCancelItems() throws Exception {
        // There are two cancel items and the second is empty. Only the first item's text1 must
        // reach notice.noticeIcon, and the empty item must neither replace it nor make the parse
        // fail.
        DeductDetail detail = new AutoRenewParser().parseAutoRenew(new JSONObject("{\"monthlyPaymentInfo\":"
                + "{\"monthlyPaymentCancelItems\":[{\"textAndIcon\":{\"text1\":\"First\"}},{}]}}"));
        assertEquals("First", detail.notice.noticeIcon);
    }

    @Test
    public void payTypeBindAnsweringAfterThePageIsClosedIsIgnored() throws Exception {
        // This seeds the same opened auto-renew as openedPage, but keeps the ActivityController so
        // the page can be paused, stopped and destroyed later.
        PayRoutes.openAutoRenew("cookie-1", "1", PRICE, NEXT_DATE, 3, PAY_TYPE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayRouter.getInstance().registerUrl(caller, "{\"biz_id\":\"101\",\"biz_plugin\":\"qiyipay\","
                + "\"biz_params\":{\"biz_sub_id\":\"6\",\"biz_params\":\"autorenewtype=1\"}}");
        ActivityController<PhonePayActivity> page = Robolectric.buildActivity(PhonePayActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        // A hand-built pay type with key "2" is passed straight to the fragment's onPayTypesLoaded
        // so that a pay_type_weixin button exists to tap.
        RuleDetail.RuleDetailItem weixin = new RuleDetail.RuleDetailItem();
        weixin.key = "2";
        weixin.label = "WECHATAPPV3DUT";
        ((VipAutoRenewFragment) page.get().getSupportFragmentManager().getFragments().get(0))
                .onPayTypesLoaded(Collections.singletonList(weixin));
        tap(null, R.id.pay_type_weixin);
        // The page is torn down after the tap, before the bind answer can reach it.
        page.pause().stop().destroy();
        waitFor(() -> received("/client/store/mobile/dut/bind.action"));
        // Once the bind request has arrived, the looper keeps being pumped for one more second so
        // the late answer is delivered to the destroyed page. The condition stays false until
        // then, and the test passes as long as nothing throws.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * This scans the requests recorded by the server for an exact path match. The IOException from
     * start is rethrown unchecked so the method can be used inside a BooleanSupplier lambda.
     */
    private static boolean received(String path) {
        try {
            return StubServer.start().received().stream().anyMatch(r -> path.equals(r.path));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The auto-renew page of the vip type, which the user has open, as the pay router opens it. */
    private static PhonePayActivity openedPage(String vipType) throws Exception {
        // The arguments are the cookie, the vip type, the price, the next date, pay type id 3 and
        // the pay type's name.
        PayRoutes.openAutoRenew("cookie-1", vipType, PRICE, NEXT_DATE, 3, PAY_TYPE);
        // The router starts the page from a caller activity, so a blank activity is built and the
        // intent it started is read back from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The route JSON carries biz_id 101, biz_sub_id 6 and autorenewtype set to the requested
        // vip type.
        PayRouter.getInstance().registerUrl(caller, "{\"biz_id\":\"101\",\"biz_plugin\":\"qiyipay\","
                + "\"biz_params\":{\"biz_sub_id\":\"6\",\"biz_params\":\"autorenewtype=" + vipType + "\"}}");
        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // userStatus may not exist until the layout is inflated, so it is null-checked before its
        // text is read.
        waitFor(() -> activity.findViewById(R.id.userStatus) != null
                && activity.getString(R.string.p_vip_item_month_status_msg).equals(text(activity, R.id.userStatus)));
        // An opened auto-renew offers the cancel action on openButton.
        assertEquals(activity.getString(R.string.p_vip_item_month_cancle), text(activity, R.id.openButton));
        return activity;
    }

    /** Waits for a dialog after the previous one that holds the button, taps the button and returns the dialog. */
    private static Dialog tap(Dialog previous, int button) throws Exception {
        // Three things must hold: a dialog exists, it is not the one returned by the previous
        // step, and it holds the button. Without the second check, a dialog from the previous step
        // that holds the same button would match again.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().findViewById(button) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(button));
        dialog.findViewById(button).performClick();
        return dialog;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // This polls for up to 15 seconds, idling the main looper and sleeping 20 ms each round.
        // The final assert evaluates the condition once more, so a timeout fails with "waited in
        // vain".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }
}
