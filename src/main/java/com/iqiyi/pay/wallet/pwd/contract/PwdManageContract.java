package com.iqiyi.pay.wallet.pwd.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.pwd.model.PwdTokenInfo;

public interface PwdManageContract {

    interface PwdManageView extends BalanceContract<PwdManageListener>{

        void showCancelDialog();

        void setSubmitEnabled(boolean enable);

        void showTokenResult(PwdTokenInfo tokenInfo);

        void setTokenInfo(PwdTokenInfo tokenInfo);

        String getPhone();

        String getPassword();
    }

    interface PwdManageListener extends ClickableItem{
    }
}
