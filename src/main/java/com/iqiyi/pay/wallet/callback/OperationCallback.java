/*
 * Receives the outcome of a bank-card operation as an error code and a message.
 */
package com.iqiyi.pay.wallet.callback;

/**
 * 银行卡操作的回调定义
 */

public interface OperationCallback {
    void onResult(int errorCode, String message);
}
