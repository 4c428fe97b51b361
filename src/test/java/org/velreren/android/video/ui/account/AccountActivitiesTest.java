/*
 * Exercises the account screens besides the phone-account host by starting each one from a bare
 * caller activity. The Intent it starts is then built into a real Robolectric activity. setUp
 * reuses AccountSettingsTest's setup and then creates the caller. started() checks that the
 * caller's next started Intent names the expected class before building it. Sign-in, dialog
 * clicks, waiting and text reading come from the sibling tests' helpers. The answer helper turns a
 * passport callback into a value held in an AtomicReference.
 */
package org.velreren.android.video.ui.account;

import static com.iqiyi.vr.ui.ScreenTestSupport.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velreren.android.video.ui.account.AccountSettingsTest.signIn;
import static org.velreren.android.video.ui.account.AccountSettingsTest.texts;
import static org.velreren.android.video.ui.account.PhoneAccountActivityTest.clickInDialog;
import static org.velreren.android.video.ui.account.PhoneAccountActivityTest.settle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.login.fingerprint.FingerLoginActivity;
import org.velreren.android.video.ui.account.login2.AccountHelper;
import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * The account activities besides the page host: the web page, the partner-app sign-in, the
 * authorisation of another device or a web page, the fingerprint guide and the profile editor.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {

    /**
     * A plain activity used as the starting point; shadowOf(caller) records the Intents started
     * from it.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        // Runs the sibling test's setUp on a fresh instance to get the same environment before the
        // caller is built.
        new AccountSettingsTest().setUp();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * setup() drives the activity through create, start and resume. Idling the main looper
     * afterwards runs whatever the activity posted while starting.
     */
    private static <T extends Activity> T build(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private <T extends Activity> T started(Class<T> type) throws Exception {
        // Takes the next started Intent from the caller's queue, so each call uses up one Intent.
        // If nothing was started, getComponent below fails with a NullPointerException.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    @Test
    public void webPageShowsItsTitleAndLoadsTheAddressWithTheCommonQuery() throws Exception {
        // The loaded URL is expected to keep the given address and add a query holding the account
        // config's agent type and a sign value.
        PWebViewActivity.startWithTitle(caller, "https://m.video.example/help", "Help");
        PWebViewActivity page = started(PWebViewActivity.class);
        assertTrue(texts(page.getWindow().getDecorView()).contains("[Help]"));
        String loaded = shadowOf((WebView) page.findViewById(R.id.jssdkWebview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://m.video.example/help?"));
        assertEquals(PassportSdk.getAccountConfig().getAgentType(), Uri.parse(loaded).getQueryParameter("agenttype"));
        assertNotNull(Uri.parse(loaded).getQueryParameter("sign"));
    }

    @Test
    public void partnerAppSignInFallsBackToTheAccountPageWhenTheAppIsMissing() throws Exception {
        // checkActivities(true) makes startActivity throw for Intents that no installed activity
        // resolves, so the partner app counts as missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        InterflowActivity.start(caller);
        InterflowActivity interflow = started(InterflowActivity.class);
        assertTrue(texts(interflow.getWindow().getDecorView()).contains("[Log in with the video app]"));
        // With the app missing, the first button opens PhoneAccountActivity with action id 24.
        interflow.findViewById(R.id.tv_btn1).performClick();
        Intent next = shadowOf(interflow).getNextStartedActivity();
        assertEquals(PhoneAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(24, next.getIntExtra("actionid", 0));
    }

    @Test
    public void scannedCodeIsAuthorisedAndSignsInTheOtherDevice() throws Exception {
        // The other device asks for a code to show (as the QR sign-in page does).
        AtomicReference<Object> token = new AtomicReference<>();
        // The other device's QR token request; the stub's answer is expected to start with qr.
        PassportApi.getToken(0, "", answer(token));
        settle(() -> token.get() != null);
        assertTrue(String.valueOf(token.get()), String.valueOf(token.get()).startsWith("qr"));

        assertEquals("onSuccess", signIn("13955550001", "secret1"));
        // Passport module action 218, with action "2" and the token in its bundle, opens the
        // authorisation screen the way a scanned code does. caller is the context it starts from.
        PassportExBean scan = PassportExBean.obtain(218);
        scan.context = caller;
        scan.bundle = new Bundle();
        scan.bundle.putString("action", "2");
        scan.bundle.putString("token", (String) token.get());
        scan.bundle.putInt("requestCode", 5);
        CommunicationManager.getInstance().getPassportModule().send(scan);
        AuthorizationActivity authorization = started(AuthorizationActivity.class);
        assertTrue(texts(authorization.getWindow().getDecorView()).contains("[New device]"));
        // Confirming authorises the token; the activity finishes once the request settles.
        authorization.findViewById(R.id.tv_authorization_ok).performClick();
        settle(authorization::isFinishing);
        assertTrue(authorization.isFinishing());

        AtomicReference<Object> cookie = new AtomicReference<>();
        // After authorisation, the other device's cookie request for the same token is expected to
        // succeed with a value starting with ck.
        PassportApi.getAuthCookie((String) token.get(), answer(cookie));
        settle(() -> cookie.get() != null);
        assertTrue(String.valueOf(cookie.get()), String.valueOf(cookie.get()).startsWith("ck"));
    }

    @Test
    public void webLinkAsksTheSignedInUserToAuthorise() throws Exception {
        assertEquals("onSuccess", signIn("13955550002", "secret1"));
        Intent link = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        // A sign-in web link carrying an encoded callback URL. The host activity passes it on to
        // the authorisation screen, labelled as a mobile web page.
        link.setData(Uri.parse("https://www.videosite.example/login?cburl=https%3A%2F%2Fm.video.example%2Fcb"));
        PhoneAccountActivity host = build(PhoneAccountActivity.class, link);
        AuthorizationActivity authorization = build(AuthorizationActivity.class, shadowOf(host).getNextStartedActivity());
        assertTrue(texts(authorization.getWindow().getDecorView()).contains("[Mobile web page]"));
        // Cancel finishes the screen at once, so no settle is needed.
        authorization.findViewById(R.id.tv_authorization_cancel).performClick();
        assertTrue(authorization.isFinishing());
    }

    @Test
    public void cancellingTheFingerprintGuideSignsOut() throws Exception {
        assertEquals("onSuccess", signIn("13955550003", "secret1"));
        FingerLoginActivity.start(caller, 1001);
        FingerLoginActivity finger = started(FingerLoginActivity.class);
        // texts joins the visible texts in brackets; the guide shows this dialog as soon as it
        // starts.
        assertEquals("[Fingerprint login][Cancel][Open]", texts(showingDialog().getWindow().getDecorView()));
        assertTrue(clickInDialog("Cancel"));
        // Cancel both closes the guide and signs the user out.
        assertTrue(finger.isFinishing());
        assertFalse(PassportSdk.isLoggedIn());
    }

    @Test
    public void profileEditorSavesTheNickname() throws Exception {
        assertEquals("onSuccess", signIn("13955550004", "secret1"));
        MultiEditInfoActivity editor = build(MultiEditInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiEditInfoActivity.class));
        ((EditText) editor.findViewById(R.id.et_nickname)).setText("Renamed77");
        editor.findViewById(R.id.tv_save).performClick();
        // Save sends the nickname; the test waits until the stored login response's uname has
        // changed.
        settle(() -> "Renamed77".equals(PassportSdk.getCurrentUser().getLoginResponse().uname));
        assertEquals("Renamed77", PassportSdk.getCurrentUser().getLoginResponse().uname);
    }

    @Test
    public void captchaPageGetsTheWholeUserName() throws Exception {
        assertEquals("onSuccess", signIn("13955550005", "secret1"));
        // Stores a user name containing an ampersand and spaces. The captcha page URL must encode
        // it so that the username parameter decodes back whole.
        UserInfo user = PassportSdk.getUserCopy();
        user.getLoginResponse().uname = "Tom & Jerry";
        PassportSdk.setUserInfo(user);
        AccountHelper.startCaptchaVerify(caller, null, 1);
        Intent page = shadowOf(caller).getNextStartedActivity();
        assertEquals(PWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Tom & Jerry", Uri.parse(page.getStringExtra("H5URL")).getQueryParameter("username"));
    }

    /**
     * Adapts a ResponseCallback to an AtomicReference so that settle can poll for a non-null
     * value. A failure also sets a value, which stops the polling, and the "failed:" prefix makes
     * the next assertion fail with the error in its message.
     */
    private static ResponseCallback<Object> answer(final AtomicReference<Object> ref) {
        return new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                ref.set(response);
            }

            @Override
            public void onFailure(Object error) {
                ref.set("failed:" + error);
            }
        };
    }
}
