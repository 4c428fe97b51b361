/*
 * Prepares the process-wide state each wallet test needs before it opens a page. start starts the
 * server the pay code talks to, resets its wallet routes and ties COOKIE to USER_ID there, and
 * hides any keypad popup. It then initialises the pay SDK with a user that always answers as
 * signed in and with fixed pingback values. Tests call start in their setup, before building
 * activities, so the SDK and routes are ready when pages send requests; waitFor then lets a test
 * block until answers handled on the main looper have changed the screen.
 */
package com.iqiyi.pay.wallet;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.core.InitCallback;
import com.iqiyi.basepay.core.PayConfig;
import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.core.api.BaseInfo;
import com.iqiyi.basepay.core.api.PingbackInfo;
import com.iqiyi.basepay.core.appinfo.AppInfo;
import com.iqiyi.pay.wallet.keypad.KeypadPopup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import stubserver.StubServer;

/**
 * The host app as the wallet tests need it: a signed-in user handed to the pay SDK, and the
 * stand-in server started.
 */
final class WalletHost {

    /**
     * The cookie the user is signed in with; tests hand it to the routes to bind cards, deposit
     * and read balances for the same account.
     */
    static final String COOKIE = "wallet-cookie";
    static final String USER_ID = "wallet-user";

    private WalletHost() {
    }

    static void start() throws IOException {
        StubServer.start();
        // Reset comes before sameUser, so state from an earlier test is cleared and the link
        // between cookie and user is made again.
        stubserver.WalletRoutes.reset();
        stubserver.WalletRoutes.sameUser(COOKIE, USER_ID);
        KeypadPopup.hide();
        PayConfig config = new PayConfig.Builder()
                .setBaseInfo(new SignedInUser())
                .setPingbackInfo(new HostPingbackInfo())
                .setInitCallback(new InitCallback() {
                    @Override
                    public void onInit(Context context) {
                    }
                }).build();
        // init runs after the routes are ready and uses Robolectric's application as the context.
        PayManager.getInstance().init(RuntimeEnvironment.getApplication(), config);
    }

    /** Runs the main looper until the condition holds (answers from the stand-in arrive on it). */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; it returns quietly when time runs out,
        // so callers must assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Answers every login question as a signed-in user with the COOKIE and USER_ID the routes
     * know; login and phone binding do nothing.
     */
    static class SignedInUser extends BaseInfo {
        @Override public void toLogin(Activity activity) { }
        @Override public void toBindPhone(Activity activity) { }
        @Override public int getPlatform() { return 7; }
        @Override public void setAppInfo(Context context, AppInfo appInfo) { }
        @Override public boolean isLogin() { return true; }
        @Override public String getUserId() { return USER_ID; }
        @Override public String getAuthCookie() { return COOKIE; }
        @Override public String getUserName() { return "wallet user"; }
        @Override public String getUserPhone() { return "13800000000"; }
        @Override public String getAppVersion() { return "1.0"; }
        @Override public String getDeviceId() { return "device-1"; }
        @Override public boolean isGenuine() { return false; }
        @Override public boolean isDebug() { return false; }
        @Override public String getRsaModulus() { return ""; }
        @Override public String getAgentType() { return "agent"; }
        @Override public String getPtid() { return "ptid"; }
        @Override public String getExtraParams() { return null; }
        @Override public void toLiteLogin(Activity activity, boolean ignore) { }
        @Override public String getLongyinParam() { return null; }
        @Override public String getDfp() { return "dfp"; }
        @Override public String getClientCode() { return "MBAR"; }
        @Override public String getVersion() { return "8"; }
        @Override public void showDebugMessage(Context context, String event, String msg) { }
    }

    static class HostPingbackInfo extends PingbackInfo {
        @Override public String getChannelNo() { return "channel"; }
        @Override public String getQyidv2() { return "qyid"; }
        @Override public String getSource() { return "source"; }
        @Override public String getUuid() { return "uuid"; }
        @Override public String getLang() { return "cn_s"; }
        @Override public String getVipStatus() { return "-1"; }
    }
}
