/*
 * Drives a game purchase through GamePayManager and CommonPayHelper to the cashier activity, with
 * the stub server answering login, order and cashier requests. Each test starts signed out. The
 * paying test signs in, captures the cashier intent started for result, and runs the cashier on
 * it. It then feeds the cashier's result back to the home screen to check how the manager handles
 * it. The @After hook closes the manager's static waiting dialog so it does not carry into the
 * next test. Request code, order number and fee all trace back to the PayParam built by gameOrder.
 */
package com.iqiyi.vr.ui.features.game.manager;

import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.vr.app.VRApplicationController;
import com.iqiyi.vr.common.passport.PassportUtils;
import com.iqiyi.vr.common.pay.CommonPayHelper;
import com.iqiyi.vr.common.view.dialog.LoadingDialog;
import com.iqiyi.vr.ui.ScreenTestSupport;
import com.iqiyi.vr.ui.activity.EntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/**
 * Buying a game as the game screens do it: GamePayManager → CommonPayHelper (an order from the
 * content stand-in) → the cashier, which shows the fee the app ordered and whose unpaid result
 * comes back to the screen with request code 55, closes its waiting dialog and counts no purchase;
 * the game stays unbought. Signed out, no cashier opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplicationController.class)
public class GamePayManagerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so received can inspect the requests the server got.
        server = StubServer.start();
        // Waits up to 5 s for the passport SDK to be ready before logging out, so each test begins
        // signed out.
        assertTrue(settle(5000, PassportSdk::isInitialized));
        PassportSdk.logout();
    }

    @After
    public void closeThePayDialog() {
        // the manager keeps its waiting dialog in a static field; a cancelled result closes it
        GamePayManager.onPayResult(Activity.RESULT_CANCELED, null);
    }

    @Test
    public void buyingAGameEndsUnpaidOnTheGameScreen() throws Exception {
        signIn("13900000055");
        EntryActivity games = gameScreen();

        GamePayManager.startPay(gameOrder(), games);

        // The cashier is opened for result with request code 55, the same number as the order's
        // source field.
        ShadowActivity.IntentForResult started = shadowOf(games).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(55, started.requestCode);
        String orderNo = started.intent.getData().getQueryParameter("partner_order_no");
        // The order number read from the cashier URL starts with vr and the product id 3001; it is
        // reused below to find the check request.
        assertTrue(orderNo, orderNo.startsWith("vr3001-"));
        Dialog waiting = ScreenTestSupport.showingDialog();
        // While the cashier is out, the manager shows a LoadingDialog, kept here to check it
        // closes later.
        assertTrue(waiting instanceof LoadingDialog);

        QYCommonPayActivity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, started.intent).setup().get();
        View pay = cashier.findViewById(org.velreren.android.video.pay.R.id.p_cashier_pay_btn);
        TextView subject = cashier.findViewById(org.velreren.android.video.pay.R.id.p_cashier_subject);
        // The subject fills once the cashier has loaded the order, hence the wait; the fee 6.0 is
        // orderMoney 600 divided by 100.
        assertTrue(settle(15000, () -> subject.getText().length() > 0));
        assertEquals("6.0", ((TextView) cashier.findViewById(org.velreren.android.video.pay.R.id.p_cashier_fee)).getText().toString());
        pay.performClick();
        // Paying ends with the cashier finishing, and it must have sent a check request carrying
        // this order number.
        assertTrue(settle(15000, cashier::isFinishing));
        assertTrue(received("/cashier/order/check", orderNo));

        // Read with 0 as the default, so a missing extra fails rather than matching.
        assertEquals(620002, shadowOf(cashier).getResultIntent().getIntExtra("PAY_RESULT_STATE", 0));
        PurchaseEvents purchases = new PurchaseEvents();
        // Registered only around the result delivery, so only events it causes are counted.
        EventBus.getDefault().register(purchases);
        // Delivers the cashier's result to the home screen with the original request intent.
        shadowOf(games).receiveResult(started.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        settle(500, () -> false);
        EventBus.getDefault().unregister(purchases);
        assertFalse(waiting.isShowing());
        assertEquals(0, purchases.count);
        // After an unpaid result, product 3001 still reports as not bought.
        assertFalse(GamePayManager.isProductBought(3001));
    }

    @Test
    public void signedOutNoCashierOpens() throws Exception {
        assertFalse(PassportUtils.isLogin());
        EntryActivity games = gameScreen();

        GamePayManager.startPay(gameOrder(), games);

        // Signed out, startPay starts no activity for result.
        assertNull(shadowOf(games).getNextStartedActivityForResult());
    }

    /** Counts the purchase events the game screens refresh on. */
    public static class PurchaseEvents {
        /**
         * Read only after the subscriber is unregistered; zero means no purchase event was posted.
         */
        int count;

        @Subscribe
        public void onPaySuccess(GamePayManager.PayResultEvent event) {
            count++;
        }
    }

    /** The order the game list's buy button makes for its first paid game. */
    private static CommonPayHelper.PayParam gameOrder() {
        // productId 3001 shows up in the order number and the bought check, orderMoney 600 becomes
        // the 6.0 fee, and source 55 matches the request code.
        CommonPayHelper.PayParam param = new CommonPayHelper.PayParam();
        param.productId = 3001;
        param.orderMoney = 600;
        param.source = 55;
        param.productType = "";
        param.productName = "games";
        param.userName = "1";
        param.remark = "3001";
        param.channelNo = "0";
        return param;
    }

    private EntryActivity gameScreen() {
        ScreenTestSupport.onTop(EntryActivity.class);
        EntryActivity games = Robolectric.buildActivity(EntryActivity.class).setup().get();
        settle(1000, () -> false);
        games.findViewById(R.id.id_tab_game).performClick();
        settle(1000, () -> false);
        // the home screen asks for its permissions first
        while (shadowOf(games).getNextStartedActivityForResult() != null) {
        }
        return games;
    }

    private static void signIn(String phone) {
        AtomicBoolean done = new AtomicBoolean();
        // A proxy answers every LoginCallback method alike, success or failure, by setting done;
        // the login outcome is then checked through PassportUtils.
        LoginCallback callback = (LoginCallback) Proxy.newProxyInstance(LoginCallback.class.getClassLoader(),
                new Class[]{LoginCallback.class}, (proxy, method, args) -> {
                    done.set(true);
                    return null;
                });
        PassportSdk.loginWithCredentials("86", phone, "secret", callback);
        assertTrue(settle(5000, done::get));
        assertTrue(PassportUtils.isLogin());
    }

    private boolean received(String path, String orderNo) {
        // True only for a request on exactly this path that carries this order number.
        for (StubServer.Request request : server.received()) {
            if (path.equals(request.path) && orderNo.equals(request.param("partner_order_no"))) {
                return true;
            }
        }
        return false;
    }
}
