package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportLazyInit;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.activities.WBankCardControllerActivity;
import com.iqiyi.pay.wallet.bankcard.activities.WBankCardListActivity;
import com.iqiyi.vr.common.pay.CommonPayConfig;
import com.iqiyi.vr.ui.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.WalletRoutes;

/**
 * Adding a bank card from the card list: the server prepares a bind order and the add-card page
 * opens for it, offering the card scan; then the card number, the holder's name, ID number and
 * phone, then the SMS code sent to that phone; the server then keeps the card bound (a second card,
 * with the pay password set, finishes there and keeps the password). A wrong code
 * ends in the security notice with the server's message. The page asks to bind a phone only of a
 * user whose account has none.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletAddCardTest {

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
    }

    @Test
    public void cardNumberHolderAndSmsCodeBindTheCard() throws Exception {
        // With no card bound, the list offers only its empty-state button as the way to add a
        // card.
        smsCodePage(R.id.p_w_not_bind_card_add_card);
        WalletWithdrawTest.enterDigits(WalletRoutes.lastSmsCode());
        // waitFor gives up silently after about five seconds, so the assert that follows is what
        // fails the test.
        WalletHost.waitFor(() -> WalletRoutes.cardCount(WalletHost.COOKIE) == 1);
        assertEquals(1, WalletRoutes.cardCount(WalletHost.COOKIE));
    }

    @Test
    public void secondCardBindsWithoutAskingForANewPassword() throws Exception {
        // One card already bound with a password set, so the list shows it and the add entry sits
        // below it.
        WalletRoutes.bindCard(WalletHost.COOKIE, "6222020000001111", "121212");
        Activity activity = smsCodePage(R.id.p_w_add_card_tv);
        WalletWithdrawTest.enterDigits(WalletRoutes.lastSmsCode());
        // the bind finishes in its own dialog, not on the page that sets a pay password
        WalletHost.waitFor(() -> activity.getString(R.string.p_w_bind_success).equals(subMessage(ScreenTestSupport.showingDialog())));
        Dialog done = ScreenTestSupport.showingDialog();
        assertEquals(activity.getString(R.string.p_w_bind_success), subMessage(done));
        // No six-digit password field on the page: the existing password is not asked for again.
        assertNull(activity.findViewById(R.id.p_w_input_six_pwd));
        done.findViewById(R.id.qy_dialog_orange_btn).performClick();
        // Closing the success dialog ends the page.
        assertTrue(activity.isFinishing());
        assertEquals(2, WalletRoutes.cardCount(WalletHost.COOKIE));
        // The password set with the first card is left as it was.
        assertTrue(WalletRoutes.hasPassword(WalletHost.COOKIE, "121212"));
    }

    @Test
    public void userSignedInWithAPhoneIsNotAskedToBindOne() throws Exception {
        // This test signs in through the passport SDK, whose user already has a phone.
        PassportLazyInit.initLazily(false);
        // area code, phone and password, in the order the sign-in page's password login passes them
        PassportSdk.loginWithCredentials("86", "13800000026", "secret", null);
        WalletHost.waitFor(PassportSdk::isLoggedIn);
        CommonPayConfig.init(RuntimeEnvironment.getApplication());
        addCardPage(R.id.p_w_not_bind_card_add_card);
        // No dialog here, where cardHolderPage expects the bind-phone dialog for the wallet's own
        // user.
        assertNull(ScreenTestSupport.showingDialog());
    }

    @Test
    public void addCardPageShowsItsTitleRowAboveTheCardNumber() throws Exception {
        final Activity activity = addCardPage(R.id.p_w_not_bind_card_add_card);
        final TextView title = activity.findViewById(R.id.phoneTitle);
        EditText cardNumber = activity.findViewById(R.id.p_w_bind_bank_card_num);
        // Until layout has run, heights are 0 and screen positions mean nothing.
        WalletHost.waitFor(() -> title.getHeight() > 0);
        assertEquals(activity.getString(R.string.p_w_add_bank_card), title.getText().toString());
        // the back arrow and the title come first on the page, above the field to type in
        int[] back = new int[2];
        int[] titleAt = new int[2];
        int[] field = new int[2];
        activity.findViewById(R.id.phoneTopBack).getLocationOnScreen(back);
        title.getLocationOnScreen(titleAt);
        cardNumber.getLocationOnScreen(field);
        // Index 1 of each location is the y coordinate, growing downwards.
        assertTrue(title.isShown() && back[1] < field[1] && titleAt[1] + title.getHeight() <= field[1]);
        assertEquals(activity.getString(R.string.p_w_input_bank_card_num), cardNumber.getHint().toString());
    }

    @Test
    public void cardHolderPageScrollsItsFieldsBelowTheTitleRowAndNextBelowThem() throws Exception {
        final Activity activity = cardHolderPage(R.id.p_w_not_bind_card_add_card);
        final EditText phone = field(activity, R.id.p_w_verify_user_info_p8);
        // Wait for layout, so that the rows' positions below are real.
        WalletHost.waitFor(() -> phone.getHeight() > 0);
        // the title row, then each shown field row in order, then Next
        int bottom = top(activity.findViewById(R.id.phoneTitle)) + activity.findViewById(R.id.phoneTitle).getHeight();
        int[] rows = {R.id.p_w_verify_user_info_p1, R.id.p_w_verify_user_info_p4, R.id.p_w_verify_user_info_p5,
                R.id.p_w_verify_user_info_p6, R.id.p_w_verify_user_info_p7, R.id.p_w_verify_user_info_p8};
        for (int id : rows) {
            View row = activity.findViewById(id);
            // Rows that are not VISIBLE have no place to check; bottom carries over from the last
            // shown row.
            if (row.getVisibility() == View.VISIBLE) {
                assertTrue(activity.getResources().getResourceEntryName(id) + " below the row before it", top(row) >= bottom);
                bottom = top(row) + row.getHeight();
            }
        }
        assertTrue(top(activity.findViewById(R.id.p_w_verify_user_info_next)) >= bottom);
        // brought on screen as when it takes the focus, the phone field shows whole and takes what is typed
        phone.requestRectangleOnScreen(new Rect(0, 0, phone.getWidth(), phone.getHeight()), true);
        // Run the scroll posted to the main looper before measuring what shows.
        ShadowLooper.idleMainLooper();
        Rect shown = new Rect();
        assertTrue(phone.getGlobalVisibleRect(shown));
        // The visible part being as high as the field means it is not clipped.
        assertEquals(phone.getMeasuredHeight(), shown.height());
        assertTrue(phone.getHeight() >= phone.getLineHeight());
        phone.setText("");
        // Text goes in through an input connection, as a keyboard sends it, not through setText.
        phone.onCreateInputConnection(new EditorInfo()).commitText("13900000000", 1);
        assertEquals("13900000000", phone.getText().toString());
    }

    @Test
    public void wrongSmsCodeShowsTheSecurityNotice() throws Exception {
        smsCodePage(R.id.p_w_not_bind_card_add_card);
        // Pick a code that differs in its first digit from the one sent: if the sent code starts
        // with 0, "111111"; otherwise "000000".
        WalletWithdrawTest.enterDigits(WalletRoutes.lastSmsCode().startsWith("0") ? "111111" : "000000");
        // the first failure asks for the order's state again three seconds later, then shows it
        WalletHost.waitFor(() -> {
            // Each try moves the clock on a second, so the three-second retry comes due within a
            // few tries.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return ShadowDialog.getLatestDialog().findViewById(R.id.p_dialog_content1) != null;
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("wrong sms code", ((TextView) notice.findViewById(R.id.p_dialog_content1)).getText().toString());
        notice.findViewById(R.id.p_i_known).performClick();
        assertFalse(notice.isShowing());
        // The failed code leaves no card bound.
        assertEquals(0, WalletRoutes.cardCount(WalletHost.COOKIE));
    }

    /** From the card list's add-card entry to the page that asks for the SMS code. */
    private static Activity smsCodePage(int entry) throws Exception {
        // Fields of the holder page: p4 is the name, p5 the ID number, p8 the phone.
        final Activity activity = cardHolderPage(entry);
        field(activity, R.id.p_w_verify_user_info_p4).setText("Li Lei");
        field(activity, R.id.p_w_verify_user_info_p5).setText("110101199001011234");
        field(activity, R.id.p_w_verify_user_info_p8).setText("13900000000");
        activity.findViewById(R.id.p_w_verify_user_info_next).performClick();

        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_verify_msg_code_tel) != null);
        // Move the clock on a second so work the page posted with a delay has run before the code
        // field is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The tap brings up the input the code's digits are entered on.
        activity.findViewById(R.id.edt_pwdinput).performClick();
        return activity;
    }

    /** From the card list's add-card entry to the card-holder page that follows the card number. */
    private static Activity cardHolderPage(int entry) throws Exception {
        final Activity activity = addCardPage(entry);
        // the page asks this user, whom the sign-in server does not know, to bind a phone
        assertNotNull(ScreenTestSupport.showingDialog());
        ((EditText) activity.findViewById(R.id.p_w_bind_bank_card_num)).setText("6222 0200 0000 7777");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.p_w_bind_bank_card_next).performClick();

        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_verify_user_info_next) != null);
        return activity;
    }

    /** From the card list's add-card entry (the empty list's button, or the entry below the cards) to the add-card page, once the page's answer has come. */
    private static Activity addCardPage(int entry) throws Exception {
        // Registers one camera with Robolectric; addCardPage then expects the scan icon to show.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        final WBankCardListActivity cards = Robolectric.buildActivity(WBankCardListActivity.class,
                new Intent().putExtra("isSetPwd", "1")).setup().get();
        // The entry gets its click listener only once the list's answer has come.
        WalletHost.waitFor(() -> cards.findViewById(entry).hasOnClickListeners());
        cards.findViewById(entry).performClick();
        // The add-card page starts only after the server has prepared the bind order.
        WalletHost.waitFor(() -> shadowOf(cards).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, where peek only looks at it.
        Intent addCard = shadowOf(cards).getNextStartedActivity();
        assertEquals(WBankCardControllerActivity.class.getName(), addCard.getComponent().getClassName());

        // Robolectric only records the started intent, so the page is built here from it.
        final Activity activity = Robolectric.buildActivity(WBankCardControllerActivity.class, addCard).setup().get();
        // the answer hides the row of the holder's name, which the server does not know yet
        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_bind_bank_card_name_layout) != null
                && activity.findViewById(R.id.p_w_bind_bank_card_name_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.p_w_bind_bank_card_name_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.p_w_close_or_scan_img).getVisibility());
        return activity;
    }

    /**
     * Null when there is no dialog or the dialog has no sub-message view.
     */
    private static String subMessage(Dialog dialog) {
        TextView view = dialog == null ? null : dialog.findViewById(R.id.p_view_dialog_msgsub);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Window coordinates: only compare views in the same window.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * Each row is a layout whose own text field has the id p_w_right_p.
     */
    private static EditText field(Activity activity, int row) {
        return activity.findViewById(row).findViewById(R.id.p_w_right_p);
    }
}
