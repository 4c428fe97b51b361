/*
 * Drives the withdraw page through its amount checks, the pay password pop-up and the result, and
 * checks the balance on the server side. Setup binds a card with its pay password and deposits
 * 10000 fen, the sum the limit checks and the final balance are measured against. Each test waits
 * until the page shows the card it withdraws to, types an amount and reads the fee extra on the
 * started password activity. enterOnKeypad and enterDigits find keypad keys by their tag and are
 * also used by the card pay test.
 */
package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.balance.activities.WBalanceControllerActivity;
import com.iqiyi.pay.wallet.balance.activities.WPopVerifyPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WalletRoutes;

/**
 * Withdrawing from the balance: the amount must lie within the limits the server gives, the pay
 * password pop-up asks for the password, the server's answer moves the money and the result shows
 * the amount in yuan. An amount with cents goes out exactly, in fen.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletWithdrawTest {

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
        // 135790 is the password the first test later types on the keypad.
        WalletRoutes.bindCard(WalletHost.COOKIE, "6222020000001234", "135790");
        // 10000 fen is 100 yuan; the balance assertion below shows the routes count in fen.
        WalletRoutes.deposit(WalletHost.COOKIE, 10000);
    }

    @Test
    public void withdrawAmountIsCheckedThenThePasswordMovesTheMoney() throws Exception {
        // Opens the balance controller on action 1001, the withdraw page, with the wallet password
        // marked as set.
        Intent intent = new Intent().putExtra("actionId", 1001).putExtra("data", "{\"is_wallet_pwd_set\":\"1\"}");
        final WBalanceControllerActivity activity = Robolectric.buildActivity(WBalanceControllerActivity.class, intent).setup().get();
        // The card label filling in shows the page's data has come back from the server, so the
        // limits are known before any amount is typed.
        WalletHost.waitFor(() -> activity.findViewById(R.id.withdraw_num_in) != null
                && ((TextView) activity.findViewById(R.id.withdraw_to_card)).getText().length() > 0);
        EditText amount = activity.findViewById(R.id.withdraw_num_in);
        View submit = activity.findViewById(R.id.withdraw_btn);

        // Each setText re-checks the amount at once, so the button state can be read right after
        // it.
        amount.setText("0.5");
        assertFalse("below the server's minimum", submit.isEnabled());
        // 200 yuan is 20000 fen, above the 10000 deposited.
        amount.setText("200");
        assertFalse("more than the balance", submit.isEnabled());
        amount.setText("40.50");
        assertTrue(submit.isEnabled());

        submit.performClick();
        Intent pwdIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WPopVerifyPwdActivity.class.getName(), pwdIntent.getComponent().getClassName());
        // The fee goes out in fen: 40.50 yuan times 100 is 4050.
        assertEquals("4050", pwdIntent.getStringExtra("fee"));

        WPopVerifyPwdActivity pwd = Robolectric.buildActivity(WPopVerifyPwdActivity.class, pwdIntent).setup().get();
        pwd.findViewById(R.id.edt_pwdinput).performClick();
        // Closing the keypad after the six digits submits them.
        enterOnKeypad("135790");
        WalletHost.waitFor(() -> pwd.findViewById(R.id.p_w_second_line_right) != null);
        // 10000 fen less the 4050 withdrawn leaves 5950.
        assertEquals(5950, WalletRoutes.balance(WalletHost.COOKIE));
        // The result shows yuan with the trailing zero dropped: 4050 fen reads as 40.5.
        assertEquals("40.5" + pwd.getString(R.string.p_rmb_yuan),
                ((TextView) pwd.findViewById(R.id.p_w_second_line_right)).getText().toString());
    }

    @Test
    public void amountWithCentsGoesOutToTheFen() throws Exception {
        Intent intent = new Intent().putExtra("actionId", 1001).putExtra("data", "{\"is_wallet_pwd_set\":\"1\"}");
        final WBalanceControllerActivity activity = Robolectric.buildActivity(WBalanceControllerActivity.class, intent).setup().get();
        WalletHost.waitFor(() -> activity.findViewById(R.id.withdraw_num_in) != null
                && ((TextView) activity.findViewById(R.id.withdraw_to_card)).getText().length() > 0);
        ((EditText) activity.findViewById(R.id.withdraw_num_in)).setText("2.10");
        activity.findViewById(R.id.withdraw_btn).performClick();
        // 2.10 yuan must arrive as exactly 210 fen.
        assertEquals("210", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("fee"));
    }

    /** Taps the digits on the pay password keypad, then closes it (which submits). */
    static void enterOnKeypad(String digits) {
        enterDigits(digits);
        // Dismissing the popup after the digits is what submits the password.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    /** Taps the digits on the pay password keypad that shows. */
    static void enterDigits(String digits) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails with a message when no popup shows, instead of a null pointer further on.
        assertNotNull("the keypad shows", popup);
        for (char digit : digits.toCharArray()) {
            // Each character is looked up as a one-letter string, the form the keys carry as their
            // tag.
            findKey(popup.getContentView(), String.valueOf(digit)).performClick();
        }
    }

    /**
     * Depth-first search from view for the first view whose tag equals digit; it returns null when
     * none does, which makes the caller's performClick throw.
     */
    private static View findKey(View view, String digit) {
        if (digit.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View key = findKey(((ViewGroup) view).getChildAt(i), digit);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }
}
