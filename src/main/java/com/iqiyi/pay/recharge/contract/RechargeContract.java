/*
 * Declares the recharge screen's contract: an empty state marker type and the view operations a
 * presenter can call to show order data, reload, show an empty state or close the host.
 */
package com.iqiyi.pay.recharge.contract;

import android.app.Activity;

import com.iqiyi.basepay.base.Consumer;
import com.iqiyi.pay.model.OrderInfo;

public interface RechargeContract {

    interface RechargeState {

    }

    interface RechargeView extends Consumer<RechargeState> {

        void showRechargeInfo(OrderInfo rechargeInfo);

        void close();

        void dismissLoading();

        Activity getHostActivity();

        void showEmptyState();

        void reload();

        void showProgress(int resId);
    }
}
