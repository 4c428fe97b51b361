/*
 * Reports a status change as a success flag with an accompanying message.
 */
package com.iqiyi.pay.wallet.callback;

/**
 * 状态回调
 */

public interface StatusCallback {
    void onStatusChanged(boolean success, String message);
}
