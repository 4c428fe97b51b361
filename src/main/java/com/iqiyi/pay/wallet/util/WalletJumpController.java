/*
 * Static entry points for moving from the wallet to other screens, so callers need only a Context.
 * Each method logs its name under one shared tag and then delegates to the launcher for the target
 * area. Bank-card list navigation goes through BankCardLauncher, and the balance, plus and loan
 * pages use their own launchers. Web pages open through BaseInfoUtils with a WebPageParams built
 * here.
 */
package com.iqiyi.pay.wallet.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basefinance.api.bean.WebPageParams;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.pay.finance.launcher.LoanLauncher;
import com.iqiyi.pay.plus.navigation.PlusNavigator;
import com.iqiyi.pay.wallet.balance.launch.BalanceLauncher;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;

public class WalletJumpController {

    public static void toMyChargePage(Context context) {
        ErrorLogger.log("QYWalletJumpController", "toMyChargePage: ");
        BalanceLauncher.openBalance(context);
    }
    public static void toMyChargePlusPage(Context context, String fromRPage) {
        ErrorLogger.log("QYWalletJumpController", "toMyChargePlusPage: ");
        PlusNavigator.openPlusHomeFor(context,fromRPage);
    }

    public static void toMyBankCardPage(Context context,
                                        String isSetPwd) {
        ErrorLogger.log("QYWalletJumpController", "toMyBankCardPage: isWalletPwdSet-->" + isSetPwd);
        // isSetPwd is passed on unchanged and becomes the "isSetPwd" extra of the list screen.
        BankCardLauncher.openBankCardListPage(context, isSetPwd);
    }

    /**
     * 点击贷款
     */
    public static void toLoanPage(Context context,String cookies) {
        ErrorLogger.log("QYWalletJumpController", "toLoanPage: ");
        LoanLauncher.openLoanPage(context,cookies);
    }


    public static void openWebPage(Context context, String webUrl) {
        // An empty or null URL opens nothing; otherwise the page opens with its menu shown.
        if (!TextUtils.isEmpty(webUrl)) {
            WebPageParams webPageParams = new WebPageParams.Builder()
                    .setUrl(webUrl)
                    .setShowMenu(true)
                    .build();
            BaseInfoUtils.openWebview(context,webPageParams);
        }
    }


}
