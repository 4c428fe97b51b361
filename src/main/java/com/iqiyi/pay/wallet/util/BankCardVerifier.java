/*
 * Opens the add-bank-card controller screen. When the caller is a page other than bank-card pay,
 * it first fetches a new order code from the server. The fetch sends the user id as sorted JSON,
 * encrypts it with CryptoToolbox and enqueues the prepareOrder request. Its success callback then
 * hands the returned order code to the same launch step that the other path uses directly. Every
 * failure ends in a toast or a log entry and opens nothing.
 */
package com.iqiyi.pay.wallet.util;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.user.LoginManager;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.api.BankCardRequests;
import com.iqiyi.pay.wallet.bankcard.launcher.BankCardLauncher;
import com.iqiyi.pay.wallet.bankcard.model.OrderResult;

/**
 * Des：打开添加银行卡页面，必要时先获取orderCode
 */

public class BankCardVerifier {

    public static void checkPwdAndOpenBankCard(final Activity activity,
                                               final String isWalletPwdSet,
                                               final String fromPage,
                                               String orderCode) {
        //非银行卡支付的入口,需要先获取下orderCode
        if (!TextUtils.isEmpty(fromPage) && !"from_bank_card_pay".equals(fromPage)) {

            // Without a network connection a toast is shown and no request is made.
            if (!CommonUtils.isNetworkAvailable(activity)) {
                ToastUtils.showToast(activity, activity.getString(R.string.p_network_error));
                return;
            }
            Map<String, String> paramMap = new HashMap<>();

            paramMap.put("extra_common_param", "token");
            paramMap.put("uid", LoginManager.getUserId());

            // JsonUtils writes the keys in sorted order, putting extra_common_param before uid.
            String postJsonString = JsonUtils.toJsonString(paramMap);
            String encryptedJson = CryptoToolbox.encryptData(postJsonString);
            BankCardRequests.prepareOrder(encryptedJson).enqueue(new ResponseListener<OrderResult>() {
                @Override
                public void onSuccess(OrderResult data) {
                    if (data != null) {
                        // Only a result whose code equals "A00000" opens the screen; any other
                        // code shows the server's own message instead.
                        if ("A00000".equals(data.code)) {
                            openBankCardWithPwdState(activity, isWalletPwdSet, fromPage, data.orderCode);
                        } else {
                            ToastUtils.showToast(activity, data.message);
                        }
                    } else {
                        ToastUtils.showToast(activity, activity.getString(R.string.p_getdata_error));
                    }

                }

                @Override
                public void onError(NetworkError error) {
                    ErrorLogger.logError(error);
                    ToastUtils.showToast(activity, activity.getString(R.string.p_getdata_error));
                }
            });

        } else {
            openBankCardWithPwdState(activity, isWalletPwdSet, fromPage, orderCode);
        }


    }

    private static void openBankCardWithPwdState(Activity activity, String isWalletPwdSet, String fromPage, String orderCode) {
        //需要绑卡
        try {
            JSONObject argsJsonObj = new JSONObject();
            // org.json removes a key whose value is null, so a null flag or orderCode leaves that
            // key out rather than writing null.
            argsJsonObj.put("is_wallet_pwd_set", isWalletPwdSet);
            argsJsonObj.put("order_code", orderCode);
            argsJsonObj.put("fromPage", fromPage);
            // Same action id 1001 that BankCardLauncher.openBankCardAddPage uses, but this path
            // stores no pendingCallback.
            BankCardLauncher.startBankCardController(activity,
                    1001,
                    argsJsonObj.toString());
        } catch (Exception e) {
            // JSON errors are only logged, so in that case the screen is not opened and the user
            // sees nothing.
            ErrorLogger.logError(e);
        }
    }
}
