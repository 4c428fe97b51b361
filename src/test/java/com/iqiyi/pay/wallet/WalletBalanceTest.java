/*
 * Checks that the balance page shows the server's balance for the signed-in user. WalletHost.start
 * signs in with COOKIE, WalletRoutes.deposit credits that cookie, and the page's balance text must
 * end with the amount in yuan.
 */
package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.balance.activities.WBalanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.WalletRoutes;

/**
 * The balance page as the wallet opens it: the signed-in user's balance comes from the wallet
 * server and shows in yuan.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletBalanceTest {

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
    }

    @Test
    public void balancePageShowsTheBalanceFromTheServer() throws Exception {
        // Guards the precondition that the login manager's cookie is the one the deposit credits.
        assertEquals(WalletHost.COOKIE, LoginManager.getAuthCookie());
        // 12345 is expected to show as 123.45, the amount divided by 100.
        WalletRoutes.deposit(WalletHost.COOKIE, 12345);
        final WBalanceActivity activity = Robolectric.buildActivity(WBalanceActivity.class).setup().get();
        // Polls until the view exists and has text.
        WalletHost.waitFor(() -> {
            TextView balance = activity.findViewById(R.id.p_w_balance_tv);
            return balance != null && balance.getText().length() > 0;
        });
        TextView balance = activity.findViewById(R.id.p_w_balance_tv);
        // endsWith leaves room for any prefix before the amount; the message shows the actual text
        // on failure.
        assertTrue(String.valueOf(balance.getText()), balance.getText().toString().endsWith("123.45"));
    }
}
