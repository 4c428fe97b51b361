/*
 * Defines the contract for a cashier info screen: the view shows a CashierOrder, a loading dialog
 * or an error and can close, while consuming a one-action CashierInfoCallback.
 */
package com.iqiyi.pay.common.contract;

import android.app.Activity;

import com.iqiyi.basepay.base.Consumer;
import com.iqiyi.pay.common.models.CashierOrder;

public interface CashierContract {
    interface CashierInfoView extends Consumer<CashierInfoCallback> {
        void showCashier(CashierOrder cashierInfo);

        void showLoadingDialog();

        void close();

        void dismissLoading();

        Activity getActivity();

        void showError(String errorMsg);
    }

    interface CashierInfoCallback {
        void onAction();
    }
}
