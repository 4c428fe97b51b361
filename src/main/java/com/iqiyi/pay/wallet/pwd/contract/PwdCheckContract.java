package com.iqiyi.pay.wallet.pwd.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.balance.model.BalanceInfo;

public interface PwdCheckContract {

    interface PwdCheckView extends BalanceContract<PwdCheckListener>{


        void onSubmit();

        void showBalance(BalanceInfo balanceInfo);

        void showKeyboard();

        void showCancelDialog();

        void onRefresh();

        String getPhone();

        String getCardNumber();

    }

    interface PwdCheckListener extends ClickableItem{
        void onRetry();
    }
}
