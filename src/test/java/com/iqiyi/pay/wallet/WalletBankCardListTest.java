/*
 * Binds two cards for WalletHost.COOKIE before the page starts, then opens the bank card list. It
 * checks the adapter count, the on-screen layout of both rows, the second card's number and type,
 * and the add-card entry's label.
 */
package com.iqiyi.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.activities.WBankCardListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.WalletRoutes;

/**
 * The user's bank cards page lists the cards the server keeps bound to the wallet, each with its
 * card type, one row below the other on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletBankCardListTest {

    @Before
    public void setUp() throws Exception {
        WalletHost.start();
        // Both cards share one password; the list should then hold exactly two rows.
        WalletRoutes.bindCard(WalletHost.COOKIE, "6222020000001111", "121212");
        WalletRoutes.bindCard(WalletHost.COOKIE, "4111110000002222", "121212");
    }

    @Test
    public void cardListShowsTheBoundCards() throws Exception {
        final WBankCardListActivity activity = Robolectric.buildActivity(WBankCardListActivity.class,
                new Intent().putExtra("isSetPwd", "1")).setup().get();
        // Waits for the adapter, which the page may attach after setup returns.
        WalletHost.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.p_w_my_bank_card_container);
            return list != null && list.getAdapter() != null;
        });
        final RecyclerView list = activity.findViewById(R.id.p_w_my_bank_card_container);
        assertEquals(2, list.getAdapter().getItemCount());
        // each card is laid out as high as its row, the second below the first and on the screen
        WalletHost.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(1).getHeight() > 0);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        int[] secondOnScreen = new int[2];
        second.getLocationOnScreen(secondOnScreen);
        // The second row must start where the first ends or lower, so the rows do not overlap.
        assertTrue(first.getHeight() > 0 && second.getHeight() > 0 && second.getTop() >= first.getBottom());
        // The second row's bottom edge in screen coordinates must fit within the display height.
        assertTrue(secondOnScreen[1] + second.getHeight() <= activity.getResources().getDisplayMetrics().heightPixels);
        TextView cardNum = second.findViewById(R.id.p_w_my_bank_card_item_card_num);
        // The second row is expected to show the last digits 2222 of the card bound second, and
        // the message prints the actual text on failure.
        assertTrue(cardNum.getText().toString(), cardNum.isShown() && cardNum.getText().toString().contains("2222"));
        assertEquals("借记卡", ((TextView) second.findViewById(R.id.p_w_my_bank_card_item_card_type)).getText().toString());
        // The add-card entry is a ViewGroup whose first child holds the label compared below.
        final android.view.ViewGroup addCard = activity.findViewById(R.id.p_w_add_card_tv);
        WalletHost.waitFor(() -> addCard.getHeight() > 0);
        assertTrue("the add-card entry shows with its label inside", addCard.isShown() && addCard.getHeight() > 0
                && activity.getString(R.string.p_w_add_bank_card).equals(((TextView) addCard.getChildAt(0)).getText().toString()));
    }
}
