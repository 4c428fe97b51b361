package com.iqiyi.pay.wallet.balance.contracts;

/**
 * View side of the balance screens; the presenter hands itself over through setPresenter.
 */
public interface BalanceContract<T> {
    void setPresenter(T presenter);

    void reportRetain(String msg);

    void saveState();
}
