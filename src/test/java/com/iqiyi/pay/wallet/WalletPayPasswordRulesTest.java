/*
 * Drives the change-password flow of WPayPwdControllerActivity against a card whose pay password
 * the stub routes know. Digits are typed through WalletWithdrawTest's keypad helpers, and each
 * step is awaited with WalletHost.waitFor. The step after the old password is recognised by the
 * SMS-code view appearing.
 */
package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.pwd.activities.WPayPwdControllerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.WalletRoutes;

/**
 * Changing the pay password starts with the old one: a wrong old password keeps the user on that
 * step, the right one leads on to the phone check.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPayPasswordRulesTest {

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
        // Binds a card under the host's cookie with "777888" as its pay password, which the tests
        // type as the right one.
        WalletRoutes.bindCard(WalletHost.COOKIE, "6222020000004321", "777888");
    }

    @Test
    public void wrongOldPasswordIsRefusedAndTheRightOneLeadsOn() throws Exception {
        // Both tests start the controller with actionId 1001.
        final Activity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class,
                new Intent().putExtra("actionId", 1001)).setup().get();
        // The forget-password link exists only on the old-password step, so its presence means
        // that step is shown.
        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_forget_pwd) != null);

        WalletWithdrawTest.enterDigits("123456");
        // Gives the reply to the wrong password a second to be handled. The wait that follows is
        // expected to run out, and assertNull then confirms the next step never appeared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_get_msg_code_tv) != null);
        assertNull("still on the old password step", activity.findViewById(R.id.p_w_get_msg_code_tv));

        // Tapping the input again reopens the keypad for the second try.
        activity.findViewById(R.id.edt_pwdinput).performClick();
        WalletWithdrawTest.enterDigits("777888");
        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_get_msg_code_tv) != null);
        assertNotNull("on to the phone check", activity.findViewById(R.id.p_w_get_msg_code_tv));
    }

    // the delete key (the bottom row's last) takes back the last digit typed
    @Test
    public void deleteKeyTakesBackTheLastDigit() throws Exception {
        final Activity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class,
                new Intent().putExtra("actionId", 1001)).setup().get();
        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_forget_pwd) != null);
        // Five digits; the delete below removes the trailing 9, and "88" then makes "777888", the
        // bound password.
        WalletWithdrawTest.enterDigits("77789");
        ViewGroup keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.w_keyb_layout);
        // The bottom row is the keypad layout's last child, and the delete key is that row's last
        // child.
        ViewGroup bottom = (ViewGroup) keys.getChildAt(keys.getChildCount() - 1);
        bottom.getChildAt(bottom.getChildCount() - 1).performClick();
        WalletWithdrawTest.enterDigits("88");
        // Reaching the phone check proves the edited entry was sent as "777888".
        WalletHost.waitFor(() -> activity.findViewById(R.id.p_w_get_msg_code_tv) != null);
        assertNotNull("on to the phone check", activity.findViewById(R.id.p_w_get_msg_code_tv));
    }
}
