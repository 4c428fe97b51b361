/*
 * Declares the phone and SMS code page. The view supplies both values, toggles the get-code
 * control and moves on with a PwdTokenInfo to ID checking or password setup; the listener adds
 * nothing to ClickableItem.
 */
package com.iqiyi.pay.wallet.pwd.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;
import com.iqiyi.pay.wallet.pwd.model.PwdTokenInfo;

public interface PwdManageContract {

    interface PwdManageView extends BalanceContract<PwdManageListener>{

        String getTel();

        String getCode();

        void setGetCodeEnabled(boolean enable);

        void gotoVerifyId(PwdTokenInfo result);

        void gotoSetPassword(PwdTokenInfo result);

        void showCancelDialog();
    }

    interface PwdManageListener extends ClickableItem{
    }
}
