/*
 * Pairs a bank-card view with a status callback. The view receives a Callback2 through Consumer
 * and can show or hide its dialog, and the callback is handed a status string.
 */
package com.iqiyi.pay.plus.contract;

import com.iqiyi.basefinance.base.Consumer;

public interface BankCardContract {
    interface View2 extends Consumer<Callback2> {
        void showDialog(boolean display);
    }

    interface Callback2 {
        void onResult(String status);
    }
}
