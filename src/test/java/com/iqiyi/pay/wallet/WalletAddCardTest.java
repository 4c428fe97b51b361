package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.activities.WBankCardControllerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.WalletRoutes;

/**
 * Adding a bank card: the card number, then the holder's name, ID number and phone, then the SMS
 * code sent to that phone; the server then keeps the card bound.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletAddCardTest {

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
    }

    @Test
    public void cardNumberHolderAndSmsCodeBindTheCard() throws Exception {
        final Activity activity = Robolectric.buildActivity(WBankCardControllerActivity.class, new Intent()
                .putExtra("actionId", 1001).putExtra("data", "{\"order_code\":\"\",\"fromPage\":\"from_my_bank_card\"}"))
                .setup().get();
        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_bind_bank_card_num) != null);
        ((EditText) activity.findViewById(R.id.p_w_bind_bank_card_num)).setText("6222 0200 0000 7777");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.p_w_bind_bank_card_next).performClick();

        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_verify_user_info_next) != null);
        field(activity, R.id.p_w_verify_user_info_p4).setText("Li Lei");
        field(activity, R.id.p_w_verify_user_info_p5).setText("110101199001011234");
        field(activity, R.id.p_w_verify_user_info_p8).setText("13900000000");
        activity.findViewById(R.id.p_w_verify_user_info_next).performClick();

        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_verify_msg_code_tel) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.edt_pwdinput).performClick();
        WalletWithdrawTest.enterDigits(WalletRoutes.lastSmsCode());
        WalletHost.waitFor(() -> WalletRoutes.cardCount(WalletHost.COOKIE) == 1);
        assertEquals(1, WalletRoutes.cardCount(WalletHost.COOKIE));
    }

    private static EditText field(Activity activity, int row) {
        return activity.findViewById(row).findViewById(R.id.p_w_right_p);
    }
}
