/*
 * Declares the card-list screen's view and presenter pair. The view binds an EditText into a
 * LinearLayout. The presenter requests cards, shows a PayResult and toggles loading, and it
 * returns the password, card id, order code and mobile.
 */
package com.iqiyi.pay.wallet.balance.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.basefinance.model.PayResult;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

public interface CardListContract {
    interface CardListView extends ClickableItem{
        void bindInput(LinearLayout content, EditText input);
    }

    interface CardListPresenter extends BalanceContract<CardListView>{
        void requestCards();//获取卡列表
        void showResult(PayResult result);
        void setLoading(boolean loading);

        String getPassword();//获取密码
        String getCardId();
        String getOrderCode();
        String getMobile();
    }

}
