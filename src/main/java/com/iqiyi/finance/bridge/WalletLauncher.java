/*
 * Static pass-through that opens the wallet balance action for the given operation and reports
 * back through the supplied OperationCallback.
 */
package com.iqiyi.finance.bridge;

import android.content.Context;

import com.iqiyi.pay.wallet.balance.launch.BalanceLauncher;
import com.iqiyi.pay.wallet.callback.OperationCallback;

public class WalletLauncher {

    public static  void launchWallet(Context context, String operation, OperationCallback callback) {
        BalanceLauncher.openBalanceActionWithCallback(context, operation, callback);
    }
}
