/*
 * Declares a confirm screen pair: its view can only be refreshed, and its presenter adds nothing
 * to BalanceContract.
 */
package com.iqiyi.pay.wallet.balance.contract;

import com.iqiyi.basefinance.base.ClickableItem;
import com.iqiyi.pay.wallet.balance.contracts.BalanceContract;

public interface ConfirmContract {

    interface ConfirmView extends ClickableItem{
        void refresh();
    }

    interface ConfirmPresenter extends BalanceContract<ConfirmView>{
    }
}
