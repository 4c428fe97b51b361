package com.iqiyi.pay.wallet.balance.contracts;

import com.iqiyi.basefinance.base.Consumer;

/**
 * View side of the balance screens; data arrives through the inherited Consumer.
 */
public interface BalanceContract<T> extends Consumer<T> {
    void dismissLoading();

    void showDataError(String message);

    void goBack();
}
