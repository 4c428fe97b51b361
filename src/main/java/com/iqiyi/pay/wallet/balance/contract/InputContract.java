/*
 * Declares an input screen pair: the view refreshes and binds an EditText into a LinearLayout, and
 * the presenter returns the entered text and offers verify().
 */
package com.iqiyi.pay.wallet.balance.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

public interface InputContract {
    interface InputView extends ClickableItem{
        void refresh();
        void bindInput(LinearLayout content, EditText input);
    }

    interface InputPresenter extends BalanceContract<InputView>{
        String getInputText();
        void verify();
    }
}
