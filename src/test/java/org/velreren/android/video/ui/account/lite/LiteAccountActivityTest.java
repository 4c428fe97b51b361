/*
 * Drives LiteAccountActivity under Robolectric; its pages are dialog fragments, and the tests
 * reuse settle, click, clickInDialog, texts and signIn from the other account tests. launch starts
 * it with an action id and waits until a fragment is present. top takes the last fragment the
 * manager lists as the page on screen, and view reads that dialog's window, so after each settle
 * the tests fetch top again because a new fragment has taken its place. The tests cover SMS
 * sign-in, the hand-off to PhoneAccountActivity, phone checking, the nickname, gender and birthday
 * pages, and a camera result that reaches a recreated host.
 */
package org.velreren.android.video.ui.account.lite;

import static com.iqiyi.vr.ui.ScreenTestSupport.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velreren.android.video.ui.account.AccountSettingsTest.signIn;
import static org.velreren.android.video.ui.account.AccountSettingsTest.texts;
import static org.velreren.android.video.ui.account.PhoneAccountActivityTest.click;
import static org.velreren.android.video.ui.account.PhoneAccountActivityTest.clickInDialog;
import static org.velreren.android.video.ui.account.PhoneAccountActivityTest.settle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.AccountSettingsTest;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.halfinfo.LiteBirthDialog;
import org.velreren.android.video.ui.account.lite.halfinfo.LiteGenderFragment;
import org.velreren.android.video.ui.account.lite.halfinfo.PhotoSelectDialog;
import org.velreren.android.video.ui.account.lite.halfinfo.SingleNicknameDialog;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.view.CustomDatePicker;

import stubserver.PassportRoutes;

/**
 * The half-screen sign-in as LiteAccountActivity.launch starts it (actionid): SMS sign-in, the
 * way to the full page, the phone check, and the half-info pages after sign-up (nickname, gender,
 * birthday).
 */
@RunWith(RobolectricTestRunner.class)
public class LiteAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        // @Before methods are instance methods, so a fresh AccountSettingsTest is made just to run
        // its setUp.
        new AccountSettingsTest().setUp();
        // As on a first start: no account is remembered from an earlier sign-in.
        PassportSdk.setUserInfo(new UserInfo());
    }

    private static LiteAccountActivity launch(int actionId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiteAccountActivity.class);
        intent.putExtra("actionid", actionId);
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().get();
        // Returns only once some fragment is on top, or after settle's 20 s limit.
        settle(() -> top(activity) != null);
        return activity;
    }

    /** The dialog on top of the half-screen host. */
    private static DialogFragment top(LiteAccountActivity activity) {
        // Keeps the last fragment in the list; the result is null when there are none, and the
        // cast throws if the last one is not a DialogFragment.
        Fragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            top = fragment;
        }
        return (DialogFragment) top;
    }

    private static View view(DialogFragment dialog) {
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static void typeCode(View dialog, String code) {
        int[] blocks = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
                R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};
        for (int i = 0; i < 6; i++) {
            ((EditText) dialog.findViewById(blocks[i])).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void smsSignInCountsDownToResendAndSignsInWithTheCode() throws Exception {
        // Action id 1 opens LiteSmsLoginUI; 7 digits keep Next disabled.
        LiteAccountActivity activity = launch(1);
        assertTrue(top(activity) instanceof LiteSmsLoginUI);
        View dialog = view(top(activity));
        EditText phone = dialog.findViewById(R.id.et_phone);
        phone.setText("1394444");
        assertFalse(dialog.findViewById(R.id.tv_submit).isEnabled());
        phone.setText("13944440001");
        // Found by its shown text "Next", climbing to the view that holds the listener.
        assertTrue(click(dialog, "Next"));
        settle(() -> showingDialog() != null && texts(showingDialog().getWindow().getDecorView()).contains("[Agree]"));

        // A new number: the user agrees to the terms first (the dialog: its title, the tips, its two buttons).
        assertEquals("[User Agreement and Privacy Policy][Please read and agree to the 《User Agreement》 and the 《Privacy Policy》][Disagree][Agree]",
                texts(showingDialog().getWindow().getDecorView()));
        // ... over the app's own agreement and privacy page
        assertEquals("file:///android_asset/privacy/privacy.html",
                shadowOf((WebView) showingDialog().findViewById(R.id.psdk_protocl_webview)).getLastLoadedUrl());
        assertTrue(clickInDialog("Agree"));
        settle(() -> top(activity) instanceof VerifySmsFragment);
        assertTrue(top(activity) instanceof VerifySmsFragment);
        // The window is read again because VerifySmsFragment has replaced the phone page.
        dialog = view(top(activity));
        // The number shows with +86 and its middle four digits masked: 13944440001 becomes
        // 139****0001.
        assertTrue(texts(dialog), texts(dialog).contains("[+86 139****0001][Resend in 59s]"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(texts(dialog), texts(dialog).contains("[Get code]"));
        // Typing the sixth digit submits the code, and the host finishes after sign-in.
        typeCode(dialog, PassportRoutes.smsCode("13944440001"));
        settle(activity::isFinishing);
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("13944440001", PassportSdk.getCurrentUser().getLoginResponse().phone);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreWaysOpenTheFullSignInPage() throws Exception {
        LiteAccountActivity activity = launch(1);
        assertTrue(click(view(top(activity)), "More"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneAccountActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing action id fails here rather than passing.
        assertEquals(24, next.getIntExtra("actionid", 0));
        // The half-screen host closes itself once it has handed over to the full page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifyPhoneChecksTheNumberAndSendsItACode() throws Exception {
        // Action id 16 opens LiteVerifyPhoneDialog; 12 digits are rejected just as short numbers
        // are.
        LiteAccountActivity activity = launch(16);
        assertTrue(top(activity) instanceof LiteVerifyPhoneDialog);
        View dialog = view(top(activity));
        EditText phone = dialog.findViewById(R.id.et_phone);
        phone.setText("139444400021");
        assertFalse(dialog.findViewById(R.id.tv_submit).isEnabled());
        phone.setText("13944440003");
        assertTrue(click(dialog, "Next"));
        settle(() -> top(activity) instanceof VerifySmsFragment);
        // A code recorded for the number shows that the check went on to send one.
        assertNotNull(PassportRoutes.smsCode("13944440003"));
        assertTrue(top(activity) instanceof VerifySmsFragment);
    }

    @Test
    public void halfInfoPagesSaveTheNicknameGenderAndBirthday() throws Exception {
        // Signs in first, so the half-info pages have a current user to update.
        assertEquals("onSuccess", signIn("13944440002", "secret1"));
        // As after a sign-up: every half-info page is pending; the avatar and birthday are done here.
        SelfInfoShowHelper.resetSelfInfoGuides(RuntimeEnvironment.getApplication());
        // With the avatar turned off, the nickname page comes first, as the next assertion checks.
        SelfInfoShowHelper.setIconNeeded(false);
        LiteAccountActivity activity = launch(32);

        assertTrue(top(activity) instanceof SingleNicknameDialog);
        View dialog = view(top(activity));
        ((EditText) dialog.findViewById(R.id.psdk_half_info_edit_name)).setText("Newname42");
        dialog.findViewById(R.id.psdk_half_info_save).performClick();
        settle(() -> top(activity) instanceof LiteGenderFragment);
        // The saved nickname is written back into the current user's login response.
        assertEquals("Newname42", PassportSdk.getCurrentUser().getLoginResponse().uname);

        assertTrue(top(activity) instanceof LiteGenderFragment);
        dialog = view(top(activity));
        ((RadioGroup) dialog.findViewById(R.id.psdk_half_info_gender_group)).check(R.id.psdk_half_info_images_right);
        dialog.findViewById(R.id.psdk_half_info_save).performClick();
        settle(() -> top(activity) instanceof LiteBirthDialog);
        assertEquals("0", PassportSdk.getCurrentUser().getLoginResponse().gender);

        assertTrue(top(activity) instanceof LiteBirthDialog);
        dialog = view(top(activity));
        ((CustomDatePicker) dialog.findViewById(R.id.psdk_half_info_datepicker)).updateDate(1990, 4, 7);
        dialog.findViewById(R.id.psdk_half_info_save).performClick();
        settle(activity::isFinishing);
        // The birthday is kept in seconds, hence the times 1000 for Date, which takes
        // milliseconds; formatting uses the default time zone.
        long birthday = Long.parseLong(PassportSdk.getCurrentUser().getLoginResponse().birthday);
        assertEquals("1990-05-07", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(birthday * 1000)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhotoTakenWhileTheActivityIsRecreatedGoesOnToTheCrop() throws Exception {
        // With CAMERA already granted, choosing the camera starts the capture intent without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiteAccountActivity.class);
        intent.putExtra("actionid", 1);
        ActivityController<LiteAccountActivity> controller = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup();
        PhotoSelectDialog.show(controller.get(), 1000);
        settle(() -> top(controller.get()) instanceof PhotoSelectDialog);
        // The left-hand image starts the camera capture.
        view(top(controller.get())).findViewById(R.id.psdk_half_info_images_left).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera saves the photo while the host is recreated behind it.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        // recreate destroys and rebuilds the activity, and its fragments come back from saved
        // state, so the dialog is looked up again by its tag.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        LiteAccountActivity recreated = controller.get();
        ((PhotoSelectDialog) recreated.getSupportFragmentManager().findFragmentByTag("LitePhotoSelectUI"))
                .onActivityResult(0, Activity.RESULT_OK, null);
        // The restored dialog still knows the photo's path and goes on to start the crop action.
        assertEquals("com.android.camera.action.CROP", shadowOf(recreated).getNextStartedActivity().getAction());
    }
}
