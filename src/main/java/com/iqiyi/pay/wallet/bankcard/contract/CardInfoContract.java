/*
 * Pairs a view that sets up a keypad, binds a timer text view and receives a cache key with a
 * presenter. The presenter exposes the order code, transaction sequence, SMS key, uid and source
 * page, handles back and dismisses loading. It can also move to the pay-password setup page with a
 * pay status.
 */
package com.iqiyi.pay.wallet.bankcard.contract;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.bankcard.model.PayStatusInfo;

public interface CardInfoContract {
    interface View2 extends ClickableItem {
        void setupKeypad(LinearLayout dotsLayout, EditText editText);

        void bindTimerView(TextView view);

        void setCacheKey(String key);
    }

    interface Presenter extends BalanceContract<View2> {
        String getOrderCode();

        String getTransSeq();

        String getSmsKey();

        String getUid();

        String getFromPage();

        void toSetPayPwdPage(PayStatusInfo payStatusInfo);

        void onBackClick();

        void dismissLoadingView();
    }
}
