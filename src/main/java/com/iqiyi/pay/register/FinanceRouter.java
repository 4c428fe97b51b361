/*
 * Routes a JSON route string to a wallet screen. registerUrl parses the string with
 * FinanceUrlUtils; plugin "qiyiwallet" goes to dispatchByType, and any other plugin is handed,
 * with the raw string, to BaseInfoUtils.openRegisterPage. dispatchByType requires biz_id "104",
 * falls back to the Context stored by FinanceManager.init when none is given, and picks one of
 * five openers by sub id. Each opener reads one named value from the biz_params query string and
 * calls WalletJumpController.
 */
package com.iqiyi.pay.register;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.pay.FinanceManager;
import com.iqiyi.pay.wallet.util.WalletJumpController;

/**
 * FinanceRouter: url dispatch
 */

public class FinanceRouter {

    private FinanceRouter() {
    }

    public static FinanceRouter getInstance() {
        return FinanceRouter.Holder.instance;
    }

    public void registerUrl(final Context context, String url) {
        // An empty or null route is logged and dropped before any parsing.
        if (TextUtils.isEmpty(url)) {
            ErrorLogger.error("FinanceRegisteredTask", "registered url error");
            return;
        }
        try {
            FinanceUrlUtils.UrlParams urlParams = FinanceUrlUtils.parse(url);
            // A null parse result makes the getter return "error", which is not the wallet plugin,
            // so such a route takes the default branch. A parsed record with a null plugin makes
            // the string switch throw, and the catch below logs it.
            switch (FinanceUrlUtils.getBizPlugin(urlParams)) {
                case FinanceUrlUtils.BIZ_PLUGIN_WALLET:
                    dispatchByType(context, urlParams);
                    break;
                default:
                    BaseInfoUtils.openRegisterPage(context, url, FinanceUrlUtils.getBizPlugin(urlParams));
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.error("FinanceRegisteredTask", "plugin_name error");
        }
    }

    private void dispatchByType(Context context, FinanceUrlUtils.UrlParams urlParams) {
        String bizId = FinanceUrlUtils.getBizId(urlParams);
        if (FinanceUrlUtils.BIZ_ID_WALLET.equals(bizId)) {
            // The fallback applies only to wallet routes; if FinanceManager.init never ran,
            // context stays null.
            if (context == null) {
                context = FinanceManager.getInstance().context;
            }
            String bizSubId = FinanceUrlUtils.getBizSubId(urlParams);
            // Sub ids map as follows: "5" entry point, "1" wallet home, "2" page with fc, "3" web
            // page, "4" password setup; any other value does nothing.
            if (FinanceUrlUtils.BIZ_SUB_ID_ENTRY_POINT.equals(bizSubId)) {
                openEntryPoint(context, urlParams);
            } else if (FinanceUrlUtils.BIZ_SUB_ID_WALLET_HOME.equals(bizSubId)) {
                openWalletHome(context, urlParams);
            } else if (FinanceUrlUtils.BIZ_SUB_ID_WITH_FC.equals(bizSubId)) {
                openWithFc(context, urlParams);
            } else if (FinanceUrlUtils.BIZ_SUB_ID_WEB.equals(bizSubId)) {
                openWebUrl(context, urlParams);
            } else if (FinanceUrlUtils.BIZ_SUB_ID_PWD_SETUP.equals(bizSubId)) {
                openPwdSetup(context, urlParams);
            }
        }
    }

    private void openEntryPoint(Context context, FinanceUrlUtils.UrlParams urlParams) {
        String bizParams = FinanceUrlUtils.getBizParams(urlParams);
        // getParam returns "" when the key is absent, so the jump receives an empty id rather than
        // null.
        String entryPointId = FinanceUrlUtils.getParam(bizParams, FinanceUrlUtils.ENTRY_POINT_LOAN_ID);
        WalletJumpController.toLoanPage(context, entryPointId);
    }

    private void openWalletHome(Context context, FinanceUrlUtils.UrlParams urlParams) {
        WalletJumpController.toMyChargePage(context);
    }

    private void openWithFc(Context context, FinanceUrlUtils.UrlParams urlParams) {
        String bizParams = FinanceUrlUtils.getBizParams(urlParams);
        String fc = FinanceUrlUtils.getParam(bizParams, FinanceUrlUtils.FC);
        WalletJumpController.toMyChargePlusPage(context, fc);
    }

    private void openWebUrl(Context context, FinanceUrlUtils.UrlParams urlParams) {
        String bizParams = FinanceUrlUtils.getBizParams(urlParams);
        String url = FinanceUrlUtils.getParam(bizParams, FinanceUrlUtils.URL);
        WalletJumpController.openWebPage(context, url);
    }

    private void openPwdSetup(Context context, FinanceUrlUtils.UrlParams urlParams) {
        String bizParams = FinanceUrlUtils.getBizParams(urlParams);
        String hasSetPwd = FinanceUrlUtils.getParam(bizParams, FinanceUrlUtils.HAS_SET_PWD);
        WalletJumpController.toMyBankCardPage(context, hasSetPwd);
    }

    /**
     * Public holder whose static field is created on first access; it backs getInstance.
     */
    public static class Holder {
        public static final FinanceRouter instance = new FinanceRouter();
    }
}
