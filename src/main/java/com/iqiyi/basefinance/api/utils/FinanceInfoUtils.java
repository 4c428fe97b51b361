/*
 * Static front for the LoginNavigator held by PayManager, read into a static field when this class
 * initializes. Both calls forward to the navigator when it is set. Otherwise they only log a
 * failure, so no page opens and the user stays on the current screen.
 */
package com.iqiyi.basefinance.api.utils;

import android.content.Context;

import com.iqiyi.basefinance.api.BaseModel;
import com.iqiyi.basefinance.api.PayManager;
import com.iqiyi.basefinance.api.provider.LoginNavigator;
import com.iqiyi.basefinance.log.ErrorLogger;

/**
 * 登录相关api
 */
public class FinanceInfoUtils {

    /**
     * Fixed at class load; if this class loads before PayManager.init, it stays null and every
     * call only logs.
     */
    private static LoginNavigator navigator = PayManager.getInstance().getNavigator();

    public static void openLoginPage(Context context, BaseModel<Boolean> model) {
        if (navigator != null) {
            navigator.openLoginPage(context, model);
        } else {
            ErrorLogger.log("PayFinanceInfoUtils", "toLoginPage failed");
        }

    }

    public static void openPayRegister(Context context, String fromRpage) {
        if (navigator != null) {
            navigator.openPayRegister(context, fromRpage);
        } else {
            ErrorLogger.log("PayFinanceInfoUtils", "toPayRegister failed");
        }
    }
}
