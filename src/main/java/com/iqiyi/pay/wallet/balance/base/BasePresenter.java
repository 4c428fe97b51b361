package com.iqiyi.pay.wallet.balance.base;

/**
 * Page side of the loan screens: the presenter hands itself over through setView.
 */
public interface BasePresenter<T> {
    /**
     * T is the type of view passed to setView.
     */
    void setView(T view);

    void reportRetain(String message);

    void saveState();
}
