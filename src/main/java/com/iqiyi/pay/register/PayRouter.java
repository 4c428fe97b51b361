/*
 * Routes a JSON route string to a payment launcher. registerUrl parses the string with PayUrlUtils
 * and acts on it only when biz_id is "101" or "104". Plugin "qiyipay" goes to dispatchByType,
 * plugin "qiyiwallet" forwards the raw string to the bridge FinanceRouter.openUrl, and other
 * plugins are ignored; routes with any other biz_id go to BaseInfoUtils.toRegisterPage.
 * dispatchByType picks an opener by sub id, and each opener copies named values from the
 * biz_params query string into a PayParams builder before calling a PayLauncher entry point.
 */
package com.iqiyi.pay.register;

import android.content.Context;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.finance.bridge.FinanceRouter;
import org.velreren.android.video.pay.facade.PayLauncher;
import org.velreren.android.video.pay.model.PayParams;

/**
 * PayRouter: url dispatch
 */

public class PayRouter {

    private PayRouter() {
    }

    public static PayRouter getInstance() {
        return PayRouter.Holder.instance;
    }

    public void registerUrl(Context context, String url) {
        // Empty or null routes are logged and dropped before parsing.
        if (StringUtils.isEmpty(url)) {
            PayLog.error("PayRegisteredTask", "registered url error");
            return;
        }
        try {
            PayUrlUtils.PayUrlParams urlParams = PayUrlUtils.parse(url);
            String bizPlugin = PayUrlUtils.getBizPlugin(urlParams);
            // A null parse result makes both getters return "error", which matches neither
            // accepted id, so such a string goes down the register-page path.
            String bizId = PayUrlUtils.getBizId(urlParams);

            if (PayUrlUtils.BIZ_ID_PAY.equals(bizId) || PayUrlUtils.BIZ_ID_WALLET.equals(bizId)) {
                // A null plugin on an accepted biz_id makes this string switch throw, and the
                // catch below logs it as a plugin_name error.
                switch (bizPlugin) {
                    case PayUrlUtils.BIZ_PLUGIN_PAY:
                        dispatchByType(context, urlParams);
                        break;
                    case PayUrlUtils.BIZ_PLUGIN_WALLET:
                        // The raw string is passed on, not the parsed record.
                        FinanceRouter.getInstance().openUrl(context, url);
                        break;
                    default:
                        break;
                }
            } else {
                BaseInfoUtils.toRegisterPage(context, url, bizPlugin);
            }
        } catch (Exception e) {
            PayLog.error("PayRegisteredTask", "plugin_name error");
        }
    }

    private void dispatchByType(Context context, PayUrlUtils.PayUrlParams urlParams) {
        // Falls back to the Context held by PayManager when the caller passes null.
        if (context == null) {
            context = PayManager.getInstance().context;
        }
        String bizSubId = PayUrlUtils.getBizSubId(urlParams);
        // Sub ids map as follows: "1" pay cashier, "2" single cashier, "3" common cashier, "4"
        // recharge cashier, "6" auto renew. Any other value, "5" included, does nothing, and a
        // null sub id throws from this switch into registerUrl's catch.
        switch (bizSubId) {
            case PayUrlUtils.BIZ_SUB_ID_PAY_CASHIER:
                openPayCashier(context, urlParams);
                break;
            case PayUrlUtils.BIZ_SUB_ID_SINGLE_CASHIER:
                openSingleCashier(context, urlParams);
                break;
            case PayUrlUtils.BIZ_SUB_ID_COMMON_CASHIER:
                openCommonCashier(context, urlParams);
                break;
            case PayUrlUtils.BIZ_SUB_ID_RECHARGE_CASHIER:
                openRechargeCashier(context, urlParams);
                break;
            case PayUrlUtils.BIZ_SUB_ID_AUTO_RENEW:
                openAutoRenew(context, urlParams);
                break;
            default:
                break;
        }
    }

    private void openPayCashier(Context context, PayUrlUtils.PayUrlParams urlParams) {
        String bizParams = PayUrlUtils.getBizParams(urlParams);

        // Each setter takes the value under the key constant named beside it; getParam returns ""
        // for absent keys, so none of these values is null.
        PayParams vipPayParams = new PayParams.Builder()
                .setPartnerId(PayUrlUtils.getParam(bizParams, PayUrlUtils.PKG_NAME))
                .setRemark(PayUrlUtils.getParam(bizParams, PayUrlUtils.VIP_CASHIER_TYPE))
                .setUserId(PayUrlUtils.getParam(bizParams, PayUrlUtils.ALBUM_ID))
                .setToken(PayUrlUtils.getParam(bizParams, PayUrlUtils.LOGIN_TOKEN))
                .setDeviceId(PayUrlUtils.getParam(bizParams, PayUrlUtils.DEVICE_ID))
                .setAppVersion(PayUrlUtils.getParam(bizParams, PayUrlUtils.APP_VERSION))
                .setClientIp(PayUrlUtils.getParam(bizParams, PayUrlUtils.CLIENT_IP))
                .setCallbackUrl(PayUrlUtils.getParam(bizParams, PayUrlUtils.CALLBACK_URL))
                .setExtra(PayUrlUtils.getParam(bizParams, PayUrlUtils.EXTRA))
                .setSignType(PayUrlUtils.getParam(bizParams, PayUrlUtils.SIGN_TYPE))
                .build();

        // There is no try here: a launcher failure propagates to registerUrl's catch and is logged
        // as a plugin_name error.
        PayLauncher.startPay(context, vipPayParams);
    }

    private void openSingleCashier(Context context, PayUrlUtils.PayUrlParams urlParams) {
        String bizParams = PayUrlUtils.getBizParams(urlParams);

        // Six query keys feed the builder, and the pairing of key constant to setter is fixed
        // here, so changing which setter gets a value means changing the key it reads.
        PayParams abroadPayParams = new PayParams.Builder()
                .setPartnerId(PayUrlUtils.getParam(bizParams, PayUrlUtils.PKG_NAME))
                .setLoginToken(PayUrlUtils.getParam(bizParams, PayUrlUtils.SINGLE_CASHIER_TYPE))
                .setReturnUrl(PayUrlUtils.getParam(bizParams, PayUrlUtils.PID))
                .setUserId(PayUrlUtils.getParam(bizParams, PayUrlUtils.ALBUM_ID))
                .setToken(PayUrlUtils.getParam(bizParams, PayUrlUtils.LOGIN_TOKEN))
                .setDeviceId(PayUrlUtils.getParam(bizParams, PayUrlUtils.DEVICE_ID))
                .build();

        // The single cashier launches through startPayChannel rather than startPay.
        PayLauncher.startPayChannel(context, abroadPayParams);
    }

    private void openCommonCashier(Context context, PayUrlUtils.PayUrlParams urlParams) {
        try {
            String bizParams = PayUrlUtils.getBizParams(urlParams);

            // Integer.parseInt throws when fromtype is absent (giving "") or non-numeric, for
            // example "fromtype=1a"; the catch then logs a params error, and nothing is launched.
            PayParams params = new PayParams.Builder()
                    .setOrderId(PayUrlUtils.getParam(bizParams, PayUrlUtils.ORDER_CODE))
                    .setProductName(PayUrlUtils.getParam(bizParams, PayUrlUtils.PARTNER))
                    .setPartnerId(PayUrlUtils.getParam(bizParams, PayUrlUtils.PKG_NAME))
                    .setExtraInfo(PayUrlUtils.getParam(bizParams, PayUrlUtils.COMMON_CASHIER_TYPE))
                    .setPrice(PayUrlUtils.getParam(bizParams, PayUrlUtils.PLATFORM))
                    .setType(Integer.parseInt(PayUrlUtils.getParam(bizParams, PayUrlUtils.FROM_TYPE)))
                    .setBizId(PayUrlUtils.getParam(bizParams, PayUrlUtils.RPAGE))
                    .setChannel(PayUrlUtils.getParam(bizParams, PayUrlUtils.RSEAT))
                    .setSource(PayUrlUtils.getParam(bizParams, PayUrlUtils.BLOCK))
                    .build();

            PayLauncher.startCashier(context, params);
        } catch (Exception e) {
            PayLog.error("PayRegisteredTask", "params error");
        }
    }

    private void openRechargeCashier(Context context, PayUrlUtils.PayUrlParams urlParams) {
        try {
            String bizParams = PayUrlUtils.getBizParams(urlParams);

            // Uses the same fields as the common cashier without the order id, plus a cashier
            // theme taken from needRechargeQD; an absent or non-numeric fromtype again aborts with
            // a params error.
            PayParams params = new PayParams.Builder()
                    .setProductName(PayUrlUtils.getParam(bizParams, PayUrlUtils.PARTNER))
                    .setPartnerId(PayUrlUtils.getParam(bizParams, PayUrlUtils.PKG_NAME))
                    .setExtraInfo(PayUrlUtils.getParam(bizParams, PayUrlUtils.COMMON_CASHIER_TYPE))
                    .setPrice(PayUrlUtils.getParam(bizParams, PayUrlUtils.PLATFORM))
                    .setType(Integer.parseInt(PayUrlUtils.getParam(bizParams, PayUrlUtils.FROM_TYPE)))
                    .setCashierTheme(PayUrlUtils.getParam(bizParams, PayUrlUtils.NEED_RECHARGE_QD))
                    .setBizId(PayUrlUtils.getParam(bizParams, PayUrlUtils.RPAGE))
                    .setChannel(PayUrlUtils.getParam(bizParams, PayUrlUtils.RSEAT))
                    .setSource(PayUrlUtils.getParam(bizParams, PayUrlUtils.BLOCK))
                    .build();

            PayLauncher.startCashier(context, params);
        } catch (Exception e) {
            PayLog.error("PayRegisteredTask", "params error");
        }
    }

    private void openAutoRenew(Context context, PayUrlUtils.PayUrlParams urlParams) {
        try {
            String bizParams = PayUrlUtils.getBizParams(urlParams);

            // Only the autorenewtype value is passed, through setPlatform, and the built params go
            // to startPayResult.
            PayParams autoparams = new PayParams.Builder()
                    .setPlatform(PayUrlUtils.getParam(bizParams, PayUrlUtils.AUTO_RENEW_TYPE)).build();
            PayLauncher.startPayResult(context, autoparams);
        } catch (Exception e) {
            PayLog.error("PayRegisteredTask", "params error");
        }
    }

    /**
     * Public holder whose field is created on first access; it backs getInstance.
     */
    public static class Holder {
        public static final PayRouter instance = new PayRouter();
    }

}
