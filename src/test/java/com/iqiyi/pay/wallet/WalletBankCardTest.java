/*
 * Binds one card with pay password 112233, opens WBankCardControllerActivity with actionId 1002
 * and that card's JSON, and walks the unbind path. The top-right text opens a popup menu, its
 * unbind item leads to the password input, and entering the password must leave the server with no
 * cards for the cookie.
 */
package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.activities.WBankCardControllerActivity;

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
 * Removing a bound card from the card management page: the unbind choice asks for the pay
 * password, and once the server accepts it the card is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletBankCardTest {

    /**
     * Id the server returned for the bound card; it goes into the intent's data JSON so the page
     * acts on that card.
     */
    private String cardId;

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
        cardId = WalletRoutes.bindCard(WalletHost.COOKIE, "6222020000005678", "112233");
    }

    @Test
    public void unbindAsksForThePasswordThenTheCardIsGone() throws Exception {
        Intent intent = new Intent().putExtra("actionId", 1002).putExtra("data",
                "{\"card_id\":\"" + cardId + "\",\"bank_name\":\"UnionPay Bank\",\"card_num_last\":\"5678\",\"is_wallet_pwd_set\":\"1\"}");
        final Activity activity = Robolectric.buildActivity(WBankCardControllerActivity.class, intent).setup().get();
        WalletHost.waitFor(() -> activity.findViewById(R.id.phoneRightTxt) != null);
        activity.findViewById(R.id.phoneRightTxt).performClick();
        // The most recent popup shown through the application, here the menu opened by the click
        // just before.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.p_w_unbind_bank_card_unbind).performClick();

        WalletHost.waitFor(() -> activity.findViewById(R.id.edt_pwdinput) != null);
        // Lets tasks posted with up to a second's delay run before the password field is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.edt_pwdinput).performClick();
        // The same digits passed as the password to bindCard in setUp.
        WalletWithdrawTest.enterDigits("112233");
        // Polls until the server reports zero cards for the cookie.
        WalletHost.waitFor(() -> WalletRoutes.cardCount(WalletHost.COOKIE) == 0);
        assertEquals(0, WalletRoutes.cardCount(WalletHost.COOKIE));
    }
}
