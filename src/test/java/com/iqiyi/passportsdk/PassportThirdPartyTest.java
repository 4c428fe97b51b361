/*
 * Starts each third-party sign-in the way the account screens do, through
 * AccountHelper.startPhoneAccount with an action id. Each activity the app starts is then built
 * from its recorded intent. Whether a partner app counts as installed is set through the shadow
 * package manager, and each path is checked by the toast the screen shows. The remaining tests
 * check the URL the bind page loads and that the new-device mail page receives the whole address.
 */
package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.iqiyi.ivrcinema.cb.wxapi.WXEntryActivity;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.DeviceBindWebView;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.login2.AccountHelper;

/**
 * Third-party sign-in started as the account screens start it: the SDK stand-ins answer as when
 * the other app is missing or the user cancels, and the screens show their own message.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportThirdPartyTest {

    /**
     * This is the application on which the shadows record started activities and installed
     * packages.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PassportTestEnv.init();
    }

    /** Follows the activity the last step started, as the system would. */
    private <T extends Activity> T follow(Class<T> type) {
        // Each call consumes one recorded intent, and a wrong target class fails the assertion
        // before anything is built.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private PhoneAccountActivity startPhoneAccount(int actionId) {
        // The last two arguments stay false and -1 for every path, so only the action id varies.
        AccountHelper.startPhoneAccount(Robolectric.buildActivity(Activity.class).setup().get(), actionId, false, -1);
        return follow(PhoneAccountActivity.class);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a bare PackageInfo so package lookups for this name find it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void eachSdkAnswersMissingOrCancelledAndTheScreenSaysSo() throws Exception {
        // Chat app: not installed; its answer entry gets nothing to handle.
        PhoneAccountActivity wechat = startPhoneAccount(27);
        assertEquals("WeChat is not installed", PassportTestEnv.toast());
        assertTrue(wechat.isFinishing());
        // Built with no incoming intent, this answer-entry activity finishes at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());

        // QQ and microblog installed: their sign-in comes back cancelled.
        install("com.tencent.mobileqq");
        // With its package installed, action 28 goes on to an auth activity, and that activity
        // ends with a failure toast.
        startPhoneAccount(28);
        follow(com.iqiyi.vr.common.passport.sdklogin.QQAuthActivity.class);
        assertEquals("QQ login failed", PassportTestEnv.toast());

        install("com.sina.weibo");
        PhoneAccountActivity weibo = startPhoneAccount(23);
        View item = new View(weibo);
        // Tag 3 on the other-way list leads from the action 23 screen to the second installed
        // app's auth activity.
        item.setTag(3);
        ((OtherWayView) weibo.findViewById(R.id.other_way_view)).onClick(item);
        follow(com.iqiyi.vr.common.passport.sdklogin.WbAuthActivity.class);
        assertEquals("Weibo login failed", PassportTestEnv.toast());

        // The partner account's web sign-in page reports a cancel.
        startPhoneAccount(6);
        // Action 6 reports its failure as a toast with no activity followed, and nobody ends up
        // signed in.
        assertEquals("Baidu login failed", PassportTestEnv.toast());
        assertFalse(PassportSdk.isLoggedIn());
    }

    @Test
    public void bindingAnotherAccountSendsTheSignInCookieOverHttps() throws Exception {
        assertEquals("ok", PassportSignInTest.signInWithPassword("13900000006", "secret"));
        ThirdpartyWebView page = new ThirdpartyWebView(Robolectric.buildActivity(Activity.class).setup().get());
        // Binding account type 2 builds its URL from the current auth cookie, which is why a
        // sign-in comes first.
        page.bindThirdparty(2);
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://passport.mainsite.example/apis/thirdparty/oauth_bind.action?"));
        assertTrue(loaded, loaded.contains("&authcookie=" + PassportUserUtils.getAuthCookie()));
    }

    @Test
    public void newDeviceMailPageGetsTheWholeLoginAddress() throws Exception {
        // As a sign-in whose new device is to be verified by mail leaves the account's address.
        LoginManager.getInstance().setVerifyToken("me+tv@mail.example");
        DeviceBindWebView page = new DeviceBindWebView(Robolectric.buildActivity(Activity.class).setup().get());
        page.setupWebView();
        // Uri.getQueryParameter decodes the loaded URL's email parameter, which must equal the
        // token exactly, plus sign included.
        assertEquals("me+tv@mail.example", Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("email"));
    }
}
