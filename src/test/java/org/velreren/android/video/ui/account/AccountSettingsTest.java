/*
 * Drives the signed-in pages of PhoneAccountActivity against stubbed passport routes. Each test
 * first signs in through PassportSdk with signIn, or skips that to start signed out. It then opens
 * a page by its number through start(n) and works it by clicks and typed text, using settle to
 * wait for async answers and page changes. texts flattens what is on screen into a bracketed
 * string, which the asserts search. Tests that change a password sign out and in again to prove
 * the new one took hold. signIn, texts and typeCode are public static so that other tests can
 * reuse them.
 */
package org.velreren.android.video.ui.account;

import static android.os.Looper.getMainLooper;
import static com.iqiyi.vr.ui.ScreenTestSupport.showingDialog;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velreren.android.video.ui.account.PhoneAccountActivityTest.click;
import static org.velreren.android.video.ui.account.PhoneAccountActivityTest.clickInDialog;
import static org.velreren.android.video.ui.account.PhoneAccountActivityTest.settle;
import static org.velreren.android.video.ui.account.PhoneAccountActivityTest.start;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.model.SNSBindInfo;
import com.iqiyi.passportsdk.model.SNSType;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.dialog.LogoutDialog;
import org.velreren.android.video.ui.account.editinfo.PhoneEditPersonalInfoUI;
import org.velreren.android.video.ui.account.inspection.PhoneSafetyInspectionUI;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdApplyUI;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdEmailUI;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdSentUi;
import org.velreren.android.video.ui.account.primarydevice.AccountSettingsFragment;
import org.velreren.android.video.ui.account.primarydevice.OnlineDeviceAdapter;
import org.velreren.android.video.ui.account.primarydevice.PrimaryDeviceFragment;
import org.velreren.android.video.ui.account.verify.PhoneVerifyCodeFragment;

import stubserver.PassportRoutes;

/**
 * The signed-in pages of PhoneAccountActivity: settings and the logout page, the password change
 * through the code sent to the phone, the profile, the devices.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Runs PhoneAccountActivityTest's own setUp on a new instance, so these tests start from that
     * class's preparation; that setUp must work outside its own JUnit run.
     */
    @Before
    public void setUp() throws Exception {
        new PhoneAccountActivityTest().setUp();
    }

    /**
     * Returns the name of the LoginCallback method the SDK calls, such as "onSuccess" or
     * "onFailed", read after settle has waited for a call. The proxy answers every call with null,
     * so any callback method it serves must return void or an object type; a primitive return type
     * would make the proxy throw NullPointerException.
     */
    public static String signIn(String phone, String password) throws Exception {
        // The lambda can only write through an effectively final holder, and the callback may fire
        // off the test thread.
        AtomicReference<String> answer = new AtomicReference<>();
        // In the order the sign-in page passes them: area code, phone, password.
        PassportSdk.loginWithCredentials("86", phone, password, (LoginCallback) Proxy.newProxyInstance(
                LoginCallback.class.getClassLoader(), new Class[]{LoginCallback.class}, (proxy, method, args) -> {
                    answer.set(method.getName());
                    return null;
                }));
        settle(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Walks the view tree depth first and joins the text of each visible, non-empty TextView in
     * brackets, for example "[Cancel][Log out]". A view that is not VISIBLE is skipped together
     * with all its children, so text inside a GONE parent never appears. EditTexts are TextViews,
     * so typed text is included as well.
     */
    public static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                text.append('[').append(((TextView) view).getText()).append(']');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    text.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return text.toString();
    }

    /**
     * Puts one character of the code into each of the six code boxes, in order. The code needs at
     * least six characters, or substring throws; any characters after the sixth are ignored.
     */
    public static void typeCode(PhoneAccountActivity activity, String code) {
        int[] blocks = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
                R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};
        for (int i = 0; i < 6; i++) {
            ((EditText) activity.findViewById(blocks[i])).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void settingsShowTheUserAndTheLogoutPageSignsOutAfterTheDialog() throws Exception {
        // Signs in first, because page 0 is the signed-in settings page.
        assertEquals("onSuccess", signIn("13933330001", "secret1"));
        PhoneAccountActivity activity = start(0);
        settle(activity.findViewById(R.id.tv_bind_phone)::isShown);
        assertTrue(activity.getCurrentUIPage() instanceof AccountSettingsFragment);
        // The phone shows masked: the middle four digits become stars.
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[+86 139****0001]"));
        assertTrue(shown, shown.contains("[" + PassportSdk.getCurrentUser().getLoginResponse().uname + "]"));

        // Page 37 is the logout page; its dialog fragment is found by the tag it is shown under.
        activity = start(37);
        LogoutDialog dialog = (LogoutDialog) activity.getSupportFragmentManager().findFragmentByTag("logoutdialogfragment");
        // The dialog says what Log out does above its buttons.
        assertEquals("[Log out signs you out of your account on this device. The account is not deleted: you can log in to it again.][Cancel][Log out]",
                texts(dialog.getView()));
        // This is the button whose click signs out and closes the activity, as the next two
        // asserts check.
        dialog.getView().findViewById(R.id.tv_right).performClick();
        assertFalse(PassportSdk.isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeAccountPageAsksToAgreeToTheClosingAgreementOnItsOwnPage() throws Exception {
        assertEquals("onSuccess", signIn("13933330004", "secret1"));
        PhoneAccountActivity activity = start(38);
        View dialog = showingDialog().getWindow().getDecorView();
        // The closing page opens as a dialog; its text must begin with the agreement's title and
        // the prompt to agree to it.
        assertTrue(texts(dialog), texts(dialog).startsWith("[Account Closing Agreement][Please read and agree to the 《Account Closing Agreement》]"));
        String url = shadowOf((WebView) dialog.findViewById(R.id.psdk_protocl_webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy/close_account.html", url);
        // Strips the asset URL prefix so that AssetManager opens the same file the WebView loaded,
        // here "privacy/close_account.html".
        String html = new String(activity.getAssets().open(url.replace("file:///android_asset/", "")).readAllBytes(), UTF_8);
        assertTrue(html, html.contains("<h3>Account closing agreement</h3>"));
    }

    @Test
    public void passwordChangeTakesTheCodeSentToThePhone() throws Exception {
        assertEquals("onSuccess", signIn("13933330002", "secret1"));
        // Page 15 starts the password change; signed in, it offers a code sent to the masked
        // phone.
        PhoneAccountActivity activity = start(15);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("[Verify by phone +86 139****0002]"));
        activity.findViewById(R.id.tv_submit).performClick();
        settle(() -> activity.getCurrentUIPage() instanceof PhoneVerifyCodeFragment);
        assertTrue(activity.getCurrentUIPage() instanceof PhoneVerifyCodeFragment);
        // PassportRoutes gives the code the stub sent to this phone. Filling in the sixth box
        // submits it, as the wait for the next page shows.
        typeCode(activity, PassportRoutes.smsCode("13933330002"));
        settle(() -> activity.getCurrentUIPage() instanceof ModifyPwdApplyUI);
        assertEquals("[Code verified]", texts(ShadowToast.getLatestToast().getView()));
        assertTrue(activity.getCurrentUIPage() instanceof ModifyPwdApplyUI);
        ((EditText) activity.findViewById(R.id.et_passwd)).setText("newSecret9");
        ((EditText) activity.findViewById(R.id.et_passwd2)).setText("newSecret9");
        activity.findViewById(R.id.tv_submit).performClick();
        settle(activity::isFinishing);
        assertTrue(activity.isFinishing());

        // The old password must now fail and only the new one sign in.
        PassportSdk.logout();
        assertEquals("onFailed", signIn("13933330002", "secret1"));
        assertEquals("onSuccess", signIn("13933330002", "newSecret9"));
    }

    @Test
    public void forgottenPasswordIsResetThroughTheCodeSentToThePhone() throws Exception {
        assertEquals("onSuccess", signIn("13933330006", "secret1"));
        // Signs out again, so page 15 below runs signed out and asks for a phone number instead of
        // showing the masked one.
        PassportSdk.logout();
        PhoneAccountActivity activity = start(15);
        activity.findViewById(R.id.tv_submit).performClick();
        // The phone field exists only once the signed-out form is shown.
        settle(() -> activity.findViewById(R.id.et_phone) != null);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13933330006");
        activity.findViewById(R.id.tv_submit).performClick();
        settle(() -> activity.getCurrentUIPage() instanceof PhoneVerifyCodeFragment);
        typeCode(activity, PassportRoutes.smsCode("13933330006"));
        settle(() -> activity.getCurrentUIPage() instanceof ModifyPwdApplyUI);
        assertTrue(activity.getCurrentUIPage() instanceof ModifyPwdApplyUI);
        ((EditText) activity.findViewById(R.id.et_passwd)).setText("newSecret8");
        ((EditText) activity.findViewById(R.id.et_passwd2)).setText("newSecret8");
        activity.findViewById(R.id.tv_submit).performClick();
        settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("onSuccess", signIn("13933330006", "newSecret8"));
    }

    @Test
    public void passwordResetByEmailGoesOnlyToAnAccountsAddress() throws Exception {
        assertEquals("onSuccess", signIn("13933330005", "secret1"));
        AtomicReference<String> saved = new AtomicReference<>();
        // Passes the address as the last parameter with every other field empty. The stub has to
        // answer "success" before the reset below accepts this address and refuses any other.
        PassportApi.loginWithParams("", "", "", "", "", "", "", "", "", "", "me@mail.example", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                saved.set(response);
            }

            @Override
            public void onFailure(Object error) {
                saved.set("failed");
            }
        });
        settle(() -> saved.get() != null);
        assertEquals("success", saved.get());
        PassportSdk.logout();

        PhoneAccountActivity activity = start(15);
        // The second submit button picks the email route instead of the phone code.
        activity.findViewById(R.id.tv_submit2).performClick();
        settle(() -> activity.getCurrentUIPage() instanceof ModifyPwdEmailUI);
        assertTrue(activity.getCurrentUIPage() instanceof ModifyPwdEmailUI);
        EditText email = activity.findViewById(R.id.phoneMyAccountEmail);
        email.setText("other@mail.example");
        activity.findViewById(R.id.tv_sendemail).performClick();
        // A wrong address keeps the email page and shows a dialog saying no account has it.
        settle(() -> showingDialog() != null && texts(showingDialog().getWindow().getDecorView()).contains("no account has this email"));
        assertTrue(activity.getCurrentUIPage() instanceof ModifyPwdEmailUI);
        email.setText("me@mail.example");
        activity.findViewById(R.id.tv_sendemail).performClick();
        settle(() -> activity.getCurrentUIPage() instanceof ModifyPwdSentUi);
        assertTrue(activity.getCurrentUIPage() instanceof ModifyPwdSentUi);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("[Email sent to me@mail.example]"));
        activity.findViewById(R.id.tv_emailsent_resend).performClick();
        // Read at the tap: while the resend is out, running the looper plays its spinner's frames, which move the clock.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("[Resend email in 59s]"));
    }

    @Test
    public void theEmailFieldOfThePasswordResetCanBeCleared() throws Exception {
        // Runs signed out: page 15 still reaches the email form.
        PhoneAccountActivity activity = start(15);
        activity.findViewById(R.id.tv_submit2).performClick();
        settle(() -> activity.getCurrentUIPage() instanceof ModifyPwdEmailUI);
        EditText email = activity.findViewById(R.id.phoneMyAccountEmail);
        email.setText("me@mail.example");
        // TextView.setText(null) shows an empty text, so the field reads "".
        email.setText(null);
        assertEquals("", email.getText().toString());
    }

    @Test
    public void passwordRowRunsTheSecurityCheckThenTheChangeTakesTheCodeSentToThePhone() throws Exception {
        assertEquals("onSuccess", signIn("13933330007", "secret1"));
        PhoneAccountActivity activity = start(0);
        settle(activity.findViewById(R.id.tv_bind_phone)::isShown);
        // The password row goes through the security check page before the change.
        activity.findViewById(R.id.ll_user_pwd).performClick();
        settle(() -> activity.getCurrentUIPage() instanceof PhoneSafetyInspectionUI);
        assertTrue(activity.getCurrentUIPage() instanceof PhoneSafetyInspectionUI);
        // The check's result shows once its animation's three seconds are over: a code to the phone.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle(() -> texts(activity.getWindow().getDecorView()).contains("[Verify by phone +86 139****0007]"));
        // click is given the row's text, which carries the same masked phone as page 15.
        assertTrue(click(activity.getWindow().getDecorView(), "Verify by phone +86 139****0007"));
        settle(() -> activity.getCurrentUIPage() instanceof PhoneVerifyCodeFragment);
        assertTrue(activity.getCurrentUIPage() instanceof PhoneVerifyCodeFragment);
        typeCode(activity, PassportRoutes.smsCode("13933330007"));
        settle(() -> activity.getCurrentUIPage() instanceof ModifyPwdApplyUI);
        assertTrue(activity.getCurrentUIPage() instanceof ModifyPwdApplyUI);
        ((EditText) activity.findViewById(R.id.et_passwd)).setText("newSecret7");
        ((EditText) activity.findViewById(R.id.et_passwd2)).setText("newSecret7");
        activity.findViewById(R.id.tv_submit).performClick();
        // Unlike a change started from page 15, which finishes the activity, this flow returns to
        // the settings.
        settle(() -> activity.getCurrentUIPage() instanceof AccountSettingsFragment);
        // Changed from the settings, the account page shows again.
        assertTrue(activity.getCurrentUIPage() instanceof AccountSettingsFragment);
        PassportSdk.logout();
        assertEquals("onSuccess", signIn("13933330007", "newSecret7"));
    }

    @Test
    public void personalInfoOpensFromTheAccountPageAndSavesNicknameAndSignature() throws Exception {
        assertEquals("onSuccess", signIn("13933330004", "secret1"));
        PhoneAccountActivity activity = start(0);
        settle(activity.findViewById(R.id.tv_bind_phone)::isShown);
        activity.findViewById(R.id.edit_info_layout).performClick();
        // A nickname in the field means the profile has loaded into the page.
        settle(() -> ((EditText) activity.findViewById(R.id.et_nickname)).length() > 0);
        assertTrue(activity.getCurrentUIPage() instanceof PhoneEditPersonalInfoUI);
        // The app's config hides the editable rows with their lines.
        assertFalse(activity.findViewById(R.id.et_nickname).isShown());
        // The signature row's line is GONE, not just hidden, matching the hidden editable rows.
        assertEquals(View.GONE, activity.findViewById(R.id.line_sign).getVisibility());
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("neo one");
        ((EditText) activity.findViewById(R.id.et_sign)).setText("hello there");
        activity.findViewById(R.id.btn_top_right).performClick();
        settle(() -> "neo one".equals(PassportSdk.getCurrentUser().getLoginResponse().uname));
        assertEquals("neo one", PassportSdk.getCurrentUser().getLoginResponse().uname);
        assertEquals("hello there", PassportSdk.getCurrentUser().getLoginResponse().self_intro);
    }

    @Test
    public void primaryDeviceEntryRunsTheSecurityCheckThenSetsThisDevice() throws Exception {
        assertEquals("onSuccess", signIn("13933330008", "secret1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        // This registration extra, with biz_sub_id 132, opens the primary-device page directly, as
        // the settle below checks.
        intent.putExtra("reg_key", "{\"biz_params\":{\"biz_sub_id\":\"132\"}}");
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        settle(() -> activity.getCurrentUIPage() instanceof PrimaryDeviceFragment);
        assertFalse(activity.isFinishing());
        assertTrue(activity.getCurrentUIPage() instanceof PrimaryDeviceFragment);
        assertTrue(click(activity.getWindow().getDecorView(), "Set as primary device"));
        // Waits out the check's three-second animation, as in the password-row test.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle(() -> texts(activity.getWindow().getDecorView()).contains("[Verify by phone +86 139****0008]"));
        assertTrue(click(activity.getWindow().getDecorView(), "Verify by phone +86 139****0008"));
        settle(() -> activity.getCurrentUIPage() instanceof PhoneVerifyCodeFragment);
        typeCode(activity, PassportRoutes.smsCode("13933330008"));
        // After the code is accepted the flow goes back to the security check rather than to a
        // password page.
        settle(() -> activity.getCurrentUIPage() instanceof PhoneSafetyInspectionUI);
        // Checked again: passed, this device can be set without another code.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle(() -> texts(activity.getWindow().getDecorView()).contains("[Security check passed. You can set this device as your primary device now.]"));
        assertTrue(activity.getCurrentUIPage() instanceof PhoneSafetyInspectionUI);
        // This button sets the device once the check has passed; the page then turns back into the
        // primary-device page.
        activity.findViewById(R.id.tv_inspect_btn1).performClick();
        settle(() -> texts(activity.getWindow().getDecorView()).contains("[This device is your primary device]"));
        assertTrue(activity.getCurrentUIPage() instanceof PrimaryDeviceFragment);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("[This device is your primary device]"));
    }

    @Test
    public void devicePagesShowTheSignedInDeviceAndPhone() throws Exception {
        assertEquals("onSuccess", signIn("13933330003", "secret1"));
        // Page 14 lists the online devices.
        PhoneAccountActivity activity = start(14);
        settle(() -> texts(activity.getWindow().getDecorView()).contains("[Online devices]"));
        ViewGroup list = activity.findViewById(R.id.rcv_online_device);
        RecyclerView devices = null;
        // Takes the first RecyclerView among the direct children of rcv_online_device; if there is
        // none, devices stays null and the next line throws.
        for (int i = 0; devices == null && i < list.getChildCount(); i++) {
            devices = list.getChildAt(i) instanceof RecyclerView ? (RecyclerView) list.getChildAt(i) : null;
        }
        // The signed-in device and the list's footer.
        assertEquals(2, devices.getAdapter().getItemCount());

        // Page 18 shows the bound phone, again masked.
        PhoneAccountActivity phonePage = start(18);
        settle(() -> texts(phonePage.getWindow().getDecorView()).contains("[+86 139****0003]"));
        assertTrue(texts(phonePage.getWindow().getDecorView()).contains("[+86 139****0003]"));

        // The change-phone page's Next waits for a new number.
        PhoneAccountActivity changePage = start(19);
        // Next starts disabled while no new number has been typed.
        assertFalse(changePage.findViewById(R.id.tv_submit).isEnabled());
    }

    @Test
    public void aRowReusedForThisDeviceDoesNotLogOutTheDeviceItShowedBefore() throws Exception {
        assertEquals("onSuccess", signIn("13933330009", "secret1"));
        PhoneAccountActivity activity = start(14);
        settle(() -> texts(activity.getWindow().getDecorView()).contains("[Online devices]"));
        ViewGroup list = activity.findViewById(R.id.rcv_online_device);
        RecyclerView devices = null;
        for (int i = 0; devices == null && i < list.getChildCount(); i++) {
            devices = list.getChildAt(i) instanceof RecyclerView ? (RecyclerView) list.getChildAt(i) : null;
        }
        // Swaps in two devices by hand, so the row's binding is tested apart from what the stub
        // returned.
        OnlineDeviceAdapter adapter = (OnlineDeviceAdapter) devices.getAdapter();
        OnlineDeviceInfo.Device here = new OnlineDeviceInfo.Device();
        here.deviceName = "this phone";
        here.picType = "2";
        OnlineDeviceInfo.Device other = new OnlineDeviceInfo.Device();
        other.deviceName = "other phone";
        other.picType = "2";
        adapter.setDevices(Arrays.asList(here, other));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(devices, 0);
        // Binds the row to the other device first, then binds it again to this device, the first
        // in the list, as a scrolled list would reuse it.
        adapter.onBindViewHolder(row, 1);
        // The row that showed the other device now shows this one, the first.
        adapter.onBindViewHolder(row, 0);
        // Taps the row's log-out-device button; for this device no dialog may come up.
        row.itemView.findViewById(R.id.tv_offline).performClick();
        // Runs posted work so that any dialog the tap would open is showing before the check.
        shadowOf(getMainLooper()).idle();
        assertNull(showingDialog());
    }

    @Test
    public void aFailedWeiboUnbindingIsToldWithTheAccountsName() throws Exception {
        assertEquals("onSuccess", signIn("13933330010", "secret1"));
        // Marks Weibo as bound under the key the bind map uses, the SINA ordinal as a string, so
        // that the bind list offers to unbind it.
        PassportSdk.getCurrentUser().mBindMap.put(SNSType.SNSBIND_TYPE.SINA.ordinal() + "", new SNSBindInfo());
        PhoneAccountActivity activity = start(0);
        // Opens the third-party bind list by the ordinal of its UiPage value.
        activity.openUIPage(PhoneAccountActivity.UiPage.SNSBINDLIST.ordinal());
        settle(() -> activity.findViewById(R.id.btn_bind_weibo) != null);
        activity.findViewById(R.id.btn_bind_weibo).performClick();
        // Clears toasts from earlier steps, so that the wait below sees only the one from the
        // unbinding.
        ShadowToast.reset();
        assertTrue(clickInDialog("Unbind"));
        // The stand-in has no unbinding: the request fails.
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("[Weibo unbinding failed]", texts(ShadowToast.getLatestToast().getView()));
        // and the loading bar shown for the request is gone
        assertNull(showingDialog());
    }
}
