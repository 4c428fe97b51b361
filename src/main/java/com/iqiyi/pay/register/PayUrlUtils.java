/*
 * Parses payment route strings and holds the key names used to read values out of them. parse
 * expects JSON with top-level biz_id and biz_plugin and a nested biz_params object that carries
 * the sub id and a query string. The getters turn a null record into "error", and getParam pulls
 * one URL-decoded value from that query string. The constants are the accepted ids and plugins,
 * the sub ids PayRouter switches on, and the query keys its openers read.
 */
package com.iqiyi.pay.register;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.JsonUtil;
import com.iqiyi.basepay.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayRouter: url dispatch
 *
 */

public class PayUrlUtils {
    public static final String BIZ_ID = "biz_id";
    public static final String BIZ_PLUGIN = "biz_plugin";

    /**
     * The accepted plugin and biz_id values; PayRouter acts only when biz_id is one of the two
     * ids.
     */
    public static final String BIZ_PLUGIN_PAY = "qiyipay";
    public static final String BIZ_PLUGIN_WALLET = "qiyiwallet";

    public static final String BIZ_ID_PAY = "101";
    public static final String BIZ_ID_WALLET = "104";

    /**
     * A record exists only when parse found the nested biz_params object.
     */
    public static class PayUrlParams {
        public String bizId;
        public String bizPlugin;
        public String bizSubId;
        public String bizParams;
        public String bizDynamicParams;
        public String bizExtendParams;
        public String bizStatistics;
    }

    public static PayUrlParams parse(String url) {
        if (StringUtils.isEmpty(url)) return null;

        try {
            JSONObject json = new JSONObject(url);
            PayUrlParams urlParams = new PayUrlParams();
            urlParams.bizId = JsonUtil.getJsonString(json, BIZ_ID);
            urlParams.bizPlugin = JsonUtil.getJsonString(json, BIZ_PLUGIN);
            // Example:
            // {"biz_id":"101","biz_plugin":"qiyipay","biz_params":{"biz_sub_id":"3","biz_params":"fromtype=1&platform=x"}}
            // gives sub id "3" and the query string "fromtype=1&platform=x".
            JSONObject jsonObject = JsonUtil.getJsonObject(json, "biz_params");
            // A missing nested object means no record at all, so every getter then returns
            // "error".
            if (null == jsonObject) return null;
            urlParams.bizSubId = JsonUtil.getJsonString(jsonObject, "biz_sub_id");
            urlParams.bizParams = JsonUtil.getJsonString(jsonObject, "biz_params");
            urlParams.bizDynamicParams = JsonUtil.getJsonString(jsonObject, "biz_dynamic_params");
            urlParams.bizExtendParams = JsonUtil.getJsonString(jsonObject, "biz_extend_params");
            urlParams.bizStatistics = JsonUtil.getJsonString(jsonObject, "biz_statistics");
            return urlParams;
        } catch (JSONException e) {
            // Debug builds turn a malformed string into a RuntimeException; other builds log it
            // and fall through to return null.
            if (PayLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                PayLog.error("PayRegisteredUtils", "", e);
            }
        }
        return null;
    }

    public static String getBizId(PayUrlParams urlParams) {
        // "error" stands only for a missing record; a present record returns whatever
        // JsonUtil.getJsonString produced for that field.
        return null == urlParams ? "error" : urlParams.bizId;
    }

    public static String getBizSubId(PayUrlParams urlParams) {
        return null == urlParams ? "error" : urlParams.bizSubId;
    }

    public static String getBizPlugin(PayUrlParams urlParams) {
        return null == urlParams ? "error" : urlParams.bizPlugin;
    }

    public static String getBizParams(PayUrlParams urlParams) {
        return null == urlParams ? "error" : urlParams.bizParams;
    }

    /**
     * The sub ids that PayRouter.dispatchByType matches; no constant here has the value "5".
     */
    public static final String BIZ_SUB_ID_PAY_CASHIER = "1";
    public static final String BIZ_SUB_ID_SINGLE_CASHIER = "2";
    public static final String BIZ_SUB_ID_COMMON_CASHIER = "3";
    public static final String BIZ_SUB_ID_RECHARGE_CASHIER = "4";
    //自动续费
    public static final String BIZ_SUB_ID_AUTO_RENEW = "6";

    /**
     * getParam looks for the string value, not the constant's name, so LOGIN_TOKEN matches a part
     * that starts with "fr=" and DEVICE_ID matches one that starts with "fc=".
     */
    public static final String PKG_NAME = "packageName";

    public static final String VIP_CASHIER_TYPE = "vipCashierType";

    public static final String CLIENT_IP = "test";
    public static final String LOGIN_TOKEN = "fr";

    public static final String SIGN_TYPE = "vipPayAutoRenew";

    public static final String APP_VERSION = "fv";

    public static final String COMMON_CASHIER_TYPE = "commonCashierType";
    public static final String PLATFORM = "platform";
    public static final String FROM_TYPE = "fromtype";
    public static final String NEED_RECHARGE_QD = "needRechargeQD";
    public static final String RPAGE = "rpage";
    public static final String BLOCK = "block";
    public static final String RSEAT = "rseat";

    public static final String SINGLE_CASHIER_TYPE = "singleCashierType";
    public static final String PID = "pid";
    public static final String DEVICE_ID = "fc";
    public static final String ALBUM_ID = "albumId";

    public static final String ORDER_CODE = "partner_order_no";
    public static final String PARTNER = "partner";

    public static final String CALLBACK_URL = "couponCode";
    public static final String EXTRA = "amount";


    //自动续费
    public static final String AUTO_RENEW_TYPE = "autorenewtype";


    /**
     * Example: params "fromtype=&fromtype=2" with name "fromtype": the first part matches but has
     * an empty value and is skipped, and the second part yields "2".
     */
    public static String getParam(String params, String paramName) {
        String result = "";
        if (StringUtils.isEmpty(params) || StringUtils.isEmpty(paramName)) return result;
        try {
            String[] parameters = params.split("&");
            for (String parameter : parameters) {
                // Empty parts, such as the one between the two ampersands in "a=1&&b=2", are
                // skipped.
                if (StringUtils.isEmpty(parameter)) continue;
                // A case-sensitive prefix test that includes '=', so the name "fc" does not match
                // a part "fcx=1".
                if (parameter.startsWith(paramName + "=")) {
                    String resultTemp = parameter.substring(paramName.length() + 1);
                    if (!StringUtils.isEmpty(resultTemp)) {
                        // The first matching non-empty value wins; later duplicates are never
                        // read.
                        return URLDecoder.decode(resultTemp, "UTF-8");
                    }
                }
            }
        } catch (Exception e) {
            // Decoding errors follow the same rule as parse: they throw in debug builds and are
            // logged in others, after which "" is returned.
            if (PayLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                PayLog.error("PayRegisteredUtils", "", e);
            }
        }
        return result;
    }
}
