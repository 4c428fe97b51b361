/*
 * Pairs a view that sets up a keypad over a dots layout and an edit text with a presenter, built
 * on BalanceContract, that handles back, reports the source page, moves on to card binding and
 * dismisses loading.
 */
package com.iqiyi.pay.wallet.bankcard.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

public interface CardAgreementContract {
    interface View2 extends ClickableItem {
        void setupKeypad(LinearLayout dotsLayout, EditText editText);
    }

    interface Presenter extends BalanceContract<View2> {
        void onBackAction();

        String getFromPage();

        void toBindCard();

        void dismissLoading();
    }
}
