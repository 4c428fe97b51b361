package com.iqiyi.pay.wallet.pwd.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.balance.model.BalanceInfo;

public interface PwdCheckContract {

    interface PwdCheckView extends BalanceContract<CheckListener>{


        void onSubmit();

        void showBalance(BalanceInfo balanceInfo);

        void showKeyboard();

        void showCancelDialog();

        void onRefresh();

        String getPhone();

        String getCardNumber();

    }

    interface CheckListener extends ClickableItem{
        void onRetry();
    }
}
