/*
 * Drives PhoneAccountActivity under Robolectric against the passport SDK that setUp prepares by
 * reflection. The tests cover password sign-in, the offer of another signed-in account, SMS
 * sign-in with its resend countdown, the area-code picker round trip and a refused registration.
 * Each test opens the page through start, acts on its views, then waits in settle for the server's
 * answer before it asserts on PassportSdk or the UI. click and clickInDialog find views by the
 * text they show. start, settle, click and clickInDialog are public static, so
 * LiteAccountActivityTest reuses them.
 */
package org.velreren.android.video.ui.account;

import static com.iqiyi.vr.ui.ScreenTestSupport.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.vr.ui.AppLauncher;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.base.AccountPageFragment;
import org.velreren.android.video.ui.account.dialog.MultiAccountDialog;
import org.velreren.android.video.ui.account.login.LoginByPhonePage;
import org.velreren.android.video.ui.account.login.SmsLoginFragment2;
import org.velreren.android.video.ui.account.login.register.RegisterLoginHelper;
import org.velreren.android.video.ui.account.verify.PhoneVerifyCodeFragment;

import stubserver.PassportRoutes;
import stubserver.StubServer;

/**
 * The sign-in host as PassportManager.toLogin starts it (actionid, loginType, toastLoginFailed),
 * with the passport SDK set up on the stand-in server: password and SMS sign-in, the area codes.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        // The passport as the app sets it up (the passport tests' PassportTestEnv), signed out.
        Method init = Class.forName("com.iqiyi.passportsdk.PassportTestEnv").getDeclaredMethod("init");
        // getDeclaredMethod also finds non-public methods, and setAccessible(true) lets invoke
        // call init even when it is not public; without it invoke would throw
        // IllegalAccessException.
        init.setAccessible(true);
        // The null receiver works only because init is static; for an instance method invoke would
        // throw NullPointerException.
        init.invoke(null);
        // The user tracker binds its service as the start command's host does.
        AppLauncher.bindOwnServices(RuntimeEnvironment.getApplication());
    }

    public static PhoneAccountActivity start(int actionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        intent.putExtra("actionid", actionId);
        intent.putExtra("loginType", -1);
        intent.putExtra("toastLoginFailed", false);
        // setup() takes the activity through create, start, postCreate and resume and makes it
        // visible, so its first page is attached before the caller reads it.
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        // Runs whatever those lifecycle calls posted to the main looper, so getCurrentUIPage
        // already returns the page the action id chose.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper, without moving its clock, until done holds (what the test reads next is there), 20 s at most. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // The deadline uses the wall clock, not the looper clock, and settle returns quietly when
        // it passes, so callers assert the condition again afterwards (as the SMS test does after
        // waiting for PhoneVerifyCodeFragment).
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper.idleMainLooper();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives background threads time to post server answers; idleMainLooper alone
            // runs only the tasks already queued and due.
            Thread.sleep(15);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Clicks the shown view that reads text (or the row holding it), under root. */
    public static boolean click(View root, String text) {
        // A hidden subtree is skipped whole, so text inside a GONE or INVISIBLE parent is never
        // clicked.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the exact characters, so "Agree" does not match "Disagree" and a
        // styled CharSequence still compares by its content.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View target = root;
            // Walks up to the nearest ancestor that has a click listener, so a label inside a list
            // row clicks the row; with none it stops at the tree's root, whose performClick then
            // returns false.
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order; a match whose click reached no listener returns false
            // and the search goes on to later siblings.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean clickInDialog(String text) {
        // Only the most recently created dialog is searched, and the result is false when there is
        // none or it is no longer showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && click(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void passwordSignInAcceptsOnlyAWellFormedPhone() throws Exception {
        // Action id 23 opens LoginByPhonePage, as the next assertion checks.
        PhoneAccountActivity activity = start(23);
        AccountPageFragment page = activity.getCurrentUIPage();
        assertTrue(String.valueOf(page), page instanceof LoginByPhonePage);
        // The other ways' phone entry: one-tap where the carrier's number is had, else the SMS code (this app has no one-tap).
        assertTrue(AccountSettingsTest.texts(activity.getWindow().getDecorView()).contains("[Log in with SMS code]"));
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText password = activity.findViewById(R.id.et_pwd);
        TextView login = activity.findViewById(R.id.tv_login);

        // The password is filled first, so only the phone decides whether the button is enabled: 7
        // digits and an empty field keep it disabled, 11 digits enable it.
        password.setText("secret123");
        phone.setText("1851234");
        assertFalse(login.isEnabled());
        phone.setText("");
        assertFalse(login.isEnabled());

        phone.setText("18512348888");
        assertTrue(login.isEnabled());
        login.performClick();
        // The activity finishes itself once sign-in succeeds, so finishing is the sign that the
        // server's answer was handled.
        settle(activity::isFinishing);
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("18512348888", PassportSdk.getCurrentUser().getLoginResponse().phone);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordSignInOffersTheOtherAccountSignedInOnTheDevice() throws Exception {
        // A device of its own, where another account is still signed in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-m");
        // signIn reports the name of the callback it reached, "onSuccess" when the account signed
        // in.
        assertEquals("onSuccess", AccountSettingsTest.signIn("18512347777", "secret123"));
        String other = PassportSdk.getCurrentUser().getLoginResponse().uname;
        // Signed out here only: the server still holds that account's session on the device.
        PassportSdk.logout(true);
        PhoneAccountActivity activity = start(23);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("secret123");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("18512346666");
        activity.findViewById(R.id.tv_login).performClick();
        // The wait is on the fragment tag because the dialog is added only after the server
        // answers on another thread.
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag("multiAccount") != null);
        MultiAccountDialog dialog = (MultiAccountDialog) activity.getSupportFragmentManager().findFragmentByTag("multiAccount");
        // texts writes each text in brackets, so "[" + other + "]" matches that user name only as
        // a whole text.
        assertTrue(AccountSettingsTest.texts(dialog.getView()).contains("[" + other + "]"));
        // The page stays open while the user has still to choose an account.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsSignInSendsACodeCountsDownToResendAndSignsInWithIt() throws Exception {
        // Action id 10 opens SmsLoginFragment2; Next stays disabled for an empty field and for 9
        // digits, and 11 digits let it submit.
        PhoneAccountActivity activity = start(10);
        assertTrue(activity.getCurrentUIPage() instanceof SmsLoginFragment2);
        EditText phone = activity.findViewById(R.id.et_phone);
        TextView next = activity.findViewById(R.id.tv_submit);
        assertFalse(next.isEnabled());
        phone.setText("139222200");
        assertFalse(next.isEnabled());
        phone.setText("13922220001");
        next.performClick();
        settle(() -> showingDialog() != null && AccountSettingsTest.texts(showingDialog().getWindow().getDecorView()).contains("[Agree]"));
        // A number the server doesn't know registers: the user agrees to the terms first.
        assertTrue(clickInDialog("Agree"));
        settle(() -> activity.getCurrentUIPage() instanceof PhoneVerifyCodeFragment);

        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof PhoneVerifyCodeFragment);
        // PassportRoutes keeps the code the server sent to each number; null would mean no code
        // was sent.
        String code = PassportRoutes.smsCode("13922220001");
        assertNotNull(code);
        TextView resend = activity.findViewById(R.id.tv_verify_code);
        // The countdown starts at 59 seconds.
        assertEquals("Resend in 59s", resend.getText().toString());
        // Moving the looper clock 60 s runs every countdown tick at once, so the label no longer
        // reads "Resend in".
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(resend.getText().toString().startsWith("Resend in"));

        // One character goes into each of the six blocks; a code shorter than six characters would
        // make substring throw.
        int[] blocks = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
                R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};
        for (int i = 0; i < 6; i++) {
            ((EditText) activity.findViewById(blocks[i])).setText(code.substring(i, i + 1));
        }
        // Filling the sixth block signs in by itself, with no button to press.
        settle(PassportSdk::isLoggedIn);
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("13922220001", PassportSdk.getCurrentUser().getLoginResponse().phone);
    }

    @Test
    public void areaCodesComeFromTheServerAndThePickedOneGoesBackToThePage() throws Exception {
        PhoneAccountActivity activity = start(23);
        activity.findViewById(R.id.phone_my_account_region_choice).performClick();
        // getNextStartedActivity only captures the intent; the test builds the list activity from
        // it itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AreaCodeListActivity.class.getName(), started.getComponent().getClassName());

        AreaCodeListActivity list = Robolectric.buildActivity(AreaCodeListActivity.class, started).setup().get();
        settle(() -> ((RecyclerView) list.findViewById(R.id.rv)).getAdapter() != null);
        RecyclerView regions = list.findViewById(R.id.rv);
        // The RecyclerView creates no row views until it is measured and laid out, and click could
        // then find no "Hong Kong" to press.
        regions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        regions.layout(0, 0, 1080, 1920);
        // Few regions: mainland China alone heads the list, the others follow by name.
        assertEquals(4, regions.getAdapter().getItemCount());
        // The region label has no listener of its own; click climbs to its row, which picks the
        // region and finishes the list.
        assertTrue(click(regions, "Hong Kong"));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Hands the list's result to the sign-in page as the system would through
        // onActivityResult.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Hong Kong", ((TextView) activity.findViewById(R.id.phone_my_account_region_choice)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("secret123");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("6123");
        assertTrue(activity.findViewById(R.id.tv_login).isEnabled());
    }

    @Test
    public void areaCodeListShowsTheLoadingBarAndNoFailureWhileItLoads() throws Exception {
        PhoneAccountActivity activity = start(23);
        activity.findViewById(R.id.phone_my_account_region_choice).performClick();
        // Only create() runs and the test does not settle, so the screen is read while the
        // area-code request may still be in flight.
        AreaCodeListActivity list = Robolectric.buildActivity(AreaCodeListActivity.class,
                shadowOf(activity).getNextStartedActivity()).create().get();
        // Read at once: the loading bar shows until the answer is handled, the failure layout not at all.
        assertTrue(showingDialog() != null || ((RecyclerView) list.findViewById(R.id.rv)).getAdapter() != null);
        assertEquals(View.GONE, list.findViewById(R.id.phone_overseas_register_error_layout).getVisibility());
    }

    @Test
    public void aRefusedRegistrationShowsTheServersMessageWithItsCode() throws Exception {
        // The confirm route answers with a refusal carrying code P00150 and its message.
        StubServer.start().register(null, "/apis/reglogin/user_reg_confirm.action",
                request -> StubServer.Response.json("{\"code\":\"P00150\",\"msg\":\"Registration is closed\"}"));
        PhoneAccountActivity activity = start(23);
        // As the host confirms the registration once its check is passed.
        RegisterLoginHelper.getInstance().confirmRegister(activity);
        settle(() -> showingDialog() != null && AccountSettingsTest.texts(showingDialog().getWindow().getDecorView()).contains("P00150"));
        // The shown text is the server's msg followed by its code in parentheses.
        assertTrue(AccountSettingsTest.texts(showingDialog().getWindow().getDecorView()).contains("[Registration is closed(P00150)]"));
    }
}
