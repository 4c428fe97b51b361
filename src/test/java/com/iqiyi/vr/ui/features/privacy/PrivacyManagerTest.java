/*
 * Four Robolectric tests drive the privacy flow through real objects: PrivacyManager's stored
 * agreement state, the security centre's rows, a link in text set by HtmlUtils, and the
 * close-account round trip against the stub server. The two security-centre tests need
 * StubServer.start() before the activity is built, because the rows load from it. The last test
 * also needs the borrowed account setup and a sign-in before its first tap. Each test checks
 * results only through what is shown or started: the intents the activities launch, dialog text,
 * and the pass or fail of a sign-in.
 */
package com.iqiyi.vr.ui.features.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.vr.ui.features.privacy.policy.PrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivityTest;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.onTop;
import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showingDialog;
import static com.iqiyi.vr.ui.ScreenTestSupport.started;
import static com.iqiyi.vr.ui.ScreenTestSupport.tap;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.velreren.android.video.ui.account.AccountSettingsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The splash screen's privacy rules: asked on the first start, remembered once agreed, asked again
 * only when the service names a newer policy; the security centre's agreement and close-account rows
 * open what they name, and closing the account signs it out for good.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {

    @Test
    public void agreementIsRememberedAndAskedAgainOnlyForANewerPolicy() {
        PrivacyManager manager = new PrivacyManager(RuntimeEnvironment.getApplication());
        // Robolectric gives each test fresh app storage, so no agreement has been recorded yet.
        assertTrue(manager.isFirstLaunch());

        manager.recordAgreement(true);
        // A second instance over the same application sees the first one's agreement, so the
        // record lives in app storage and not in the manager object.
        PrivacyManager later = new PrivacyManager(RuntimeEnvironment.getApplication());
        assertFalse(later.isFirstLaunch());
        assertFalse(later.needsPolicyAgreement());

        // An older version, an empty one, and a newer one passed with false all leave no agreement
        // to ask for.
        later.updatePolicyVersion("2018-10-31 00:00:00", true);
        assertFalse(later.needsPolicyAgreement());
        later.updatePolicyVersion("", true);
        assertFalse(later.needsPolicyAgreement());
        later.updatePolicyVersion("2019-05-01 00:00:00", false);
        assertFalse(later.needsPolicyAgreement());

        // Only a newer version passed with true asks again.
        later.updatePolicyVersion("2020-01-01 00:00:00", true);
        assertTrue(later.needsPolicyAgreement());
        // Recording with false still settles the newer version, so the argument does not decide
        // whether it counts as agreed.
        later.recordAgreement(false);
        assertFalse(later.needsPolicyAgreement());
    }

    @Test
    public void theSecurityCentresAgreementAndCloseRowsOpenWhatTheyName() throws Exception {
        StubServer.start();
        onTop(SecurityCenterActivity.class);
        SecurityCenterActivity centre = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        View root = centre.getWindow().getDecorView();
        assertTrue(settle(3000, () -> textView(root, "User agreement") != null));
        started(centre);
        assertTrue(tap(textView(root, "User agreement")));
        Intent page = started(centre);
        assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("User agreement", page.getStringExtra("tittle"));
        // the page, which the splash's offline dialog shows too, names itself so
        String html = new String(centre.getAssets().open(page.getStringExtra("h5url").replace("file:///android_asset/", "")).readAllBytes(), UTF_8);
        assertTrue(html, html.contains("<h3>User agreement and privacy policy</h3>"));

        // the close row opens the account page's close-account step
        assertTrue(tap(textView(root, "Close account")));
        // The started intent carries action id 38, which the account page reads to pick its
        // close-account step; 0 is the fallback if the extra is missing.
        assertEquals(38, started(centre).getIntExtra("actionid", 0));
    }

    // a tapped link of the splash's privacy text opens the page its action names, with that page's title
    @Test
    public void aTappedPrivacyLinkOpensItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        // The href names the page with a trailing 2, yet the started intent's action lacks it, and
        // the title comes from the privacy statement string.
        HtmlUtils.setHtmlText(activity, text, "<a href=\"ui.features.privacy.PrivacyActivity2\">Privacy policy</a>");
        activity.setContentView(text);
        // Running the main looper's queue lays the text out before any touch is sent, so the touch
        // can land on the link.
        shadowOf(activity.getMainLooper()).idle();
        // A down then an up at (5,5), at the start of the single-link text, make one tap for the
        // text's movement method.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            text.getMovementMethod().onTouchEvent(text, (Spannable) text.getText(), MotionEvent.obtain(now, now, action, 5, 5, 0));
        }
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("ui.features.privacy.PrivacyActivity", page.getAction());
        assertEquals(activity.getString(com.iqiyi.ivrcinema.cb.R.string.security_privace_statement), page.getStringExtra("tittle"));
    }

    @Test
    public void closingTheAccountFromTheSecurityCentreSignsItOutForGood() throws Exception {
        // The account page test's setup readies what signIn relies on, before the sign-in result
        // is checked.
        new PhoneAccountActivityTest().setUp();
        // signIn returns the name of the callback it got, so "onSuccess" means the credentials
        // were accepted.
        assertEquals("onSuccess", signIn("13933337001", "secret1"));
        onTop(SecurityCenterActivity.class);
        SecurityCenterActivity centre = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        View root = centre.getWindow().getDecorView();
        assertTrue(settle(3000, () -> textView(root, "Close account") != null));

        // Close account, then Agree under the closing agreement: the account is closed and signed out
        assertTrue(tap(textView(root, "Close account")));
        PhoneAccountActivity page = Robolectric.buildActivity(PhoneAccountActivity.class, started(centre)).setup().get();
        // settle retries until a dialog shows and its Agree button is found and tapped.
        assertTrue(settle(3000, () -> showingDialog() != null && tap(textView(showingDialog().getWindow().getDecorView(), "Agree"))));
        assertTrue(settle(10000, page::isFinishing));
        assertFalse(PassportSdk.isLoggedIn());
        // The same credentials now fail, so the account is closed, not just signed out.
        assertEquals("onFailed", signIn("13933337001", "secret1"));

        // signed out, the server refuses to close: its message shows in the page's dialog
        assertTrue(tap(textView(root, "Close account")));
        // A second close attempt is made while signed out, and the server's refusal is expected in
        // the page's dialog.
        Robolectric.buildActivity(PhoneAccountActivity.class, started(centre)).setup();
        assertTrue(settle(3000, () -> showingDialog() != null && tap(textView(showingDialog().getWindow().getDecorView(), "Agree"))));
        assertTrue(settle(10000, () -> showingDialog() != null
                && textView(showingDialog().getWindow().getDecorView(), "not signed in(A00001)") != null));
    }
}
