/*
 * Declares the view and listener for a name and ID number check. The view shows loaded balance
 * info, exposes and clears both inputs, and moves on to password setup or a cancel dialog; the
 * listener adds an onResume hook.
 */
package com.iqiyi.pay.wallet.pwd.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.balance.model.BalanceInfo;

public interface PwdCheckContract {

    interface PwdCheckView extends BalanceContract<PwdCheckListener>{

        void onDataLoaded(BalanceInfo result);

        void clearName();

        void clearId();

        String getName();

        String getIdNumber();

        void gotoSetPassword();

        void showCancelDialog();

    }

    interface PwdCheckListener extends ClickableItem{
        void onResume();
    }
}
