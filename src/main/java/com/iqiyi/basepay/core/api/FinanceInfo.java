/*
 * Hook the host supplies for the finance login and register pages. FinanceUtils forwards to it.
 */
package com.iqiyi.basepay.core.api;

import android.content.Context;

import com.iqiyi.basepay.core.LoginCallback;

/**
 * 资金相关信息
 *
 */
public interface FinanceInfo {

    void toLoginPage(Context context, LoginCallback callback);

    void toPayRegister(Context context, String serviceCode);
}
