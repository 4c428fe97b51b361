/*
 * Defines a result screen. The view, set up through Callbacks.ActionHandler, shows one BalanceInfo
 * item and toggles its loading and empty states. The presenter adds a back action to what
 * Callbacks.Action declares.
 */
package com.iqiyi.pay.plus.contract;

import com.iqiyi.basefinance.base.Callbacks;
import com.iqiyi.pay.plus.model.BalanceInfo;

public interface ResultContract {
    interface View2 extends Callbacks.ActionHandler<Presenter> {
        void showItem(BalanceInfo info);

        void setLoading(boolean visible);

        void showLoading();

        void hideLoading();

        void hideEmpty();

        void refresh();
    }

    interface Presenter extends Callbacks.Action {
        void onBack();
    }
}
