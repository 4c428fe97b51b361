/*
 * Notified with an input field's current text length after each change.
 */
package com.iqiyi.pay.wallet.util;

/**
 * 用于输入框添加长度变化监听
 */

public interface InputLengthListener {
    void onInputLengthChanged(int length);
}
