/*
 * Turns a JSON route string into a flat UrlParams record and reads single values out of the
 * record's query-style biz_params string. parse reads biz_id and biz_plugin from the top level and
 * five fields from the nested biz_params object. The getters return "error" for a null record.
 * getParam splits a name=value&... string and URL-decodes the first matching non-empty value. JSON
 * and decoding failures throw in debug builds and are logged otherwise.
 */
package com.iqiyi.pay.register;

import android.text.TextUtils;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.util.PayJsonUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FinanceRouter: url parsing.
 *
 */

public class FinanceUrlUtils {
    /**
     * Key names of the route JSON's top level.
     */
    public static final String BIZ_ID = "biz_id";
    public static final String BIZ_PLUGIN = "biz_plugin";

    /**
     * The biz_id and biz_plugin values that FinanceRouter compares against to recognise wallet
     * routes.
     */
    public static final String BIZ_ID_WALLET = "104";

    public static final String BIZ_PLUGIN_WALLET = "qiyiwallet";


    /**
     * Plain holder filled only by parse; bizParams holds the raw query string that is later fed to
     * getParam.
     */
    public static class UrlParams {
        public String bizId;
        public String bizPlugin;
        public String bizSubId;
        public String bizParams;
        public String bizDynamicParams;
        public String bizExtendParams;
        public String bizStatistics;
    }

    public static UrlParams parse(String url) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            JSONObject json = new JSONObject(url);
            UrlParams urlParams = new UrlParams();
            urlParams.bizId = PayJsonUtil.optString(json, BIZ_ID);
            urlParams.bizPlugin = PayJsonUtil.optString(json, BIZ_PLUGIN);
            // The nested object has the same name as the query-string field inside it, as in
            // {"biz_id":"104","biz_params":{"biz_sub_id":"2","biz_params":"v_fc=abc"}}.
            JSONObject jsonObject = PayJsonUtil.optJsonObject(json, "biz_params");
            // Without the nested object the whole parse returns null, even when biz_id and
            // biz_plugin were read.
            if (null == jsonObject) {
                return null;
            }
            urlParams.bizSubId = PayJsonUtil.optString(jsonObject, "biz_sub_id");
            urlParams.bizParams = PayJsonUtil.optString(jsonObject, "biz_params");
            urlParams.bizDynamicParams = PayJsonUtil.optString(jsonObject, "biz_dynamic_params");
            urlParams.bizExtendParams = PayJsonUtil.optString(jsonObject, "biz_extend_params");
            urlParams.bizStatistics = PayJsonUtil.optString(jsonObject, "biz_statistics");
            return urlParams;
        } catch (JSONException e) {
            // In debug builds a malformed string surfaces as a RuntimeException; otherwise it is
            // logged, and null is returned.
            if (ErrorLogger.isDebug()) {
                throw new RuntimeException(e);
            } else {
                ErrorLogger.error("FinanceRegisteredUtils", "", e);
            }
        }
        return null;
    }

    public static String getBizId(UrlParams urlParams) {
        // The "error" value lets callers compare strings instead of checking for null; a present
        // record returns its field exactly as parse stored it.
        return null == urlParams ? "error" : urlParams.bizId;
    }

    public static String getBizSubId(UrlParams urlParams) {
        return null == urlParams ? "error" : urlParams.bizSubId;
    }

    public static String getBizPlugin(UrlParams urlParams) {
        return null == urlParams ? "error" : urlParams.bizPlugin;
    }

    public static String getBizParams(UrlParams urlParams) {
        return null == urlParams ? "error" : urlParams.bizParams;
    }

    public static final String BIZ_SUB_ID_ENTRY_POINT = "5";
    public static final String ENTRY_POINT_LOAN_ID = "entryPointId";

    public static final String BIZ_SUB_ID_WALLET_HOME = "1";

    public static final String BIZ_SUB_ID_WITH_FC = "2";
    public static final String FC = "v_fc";

    public static final String BIZ_SUB_ID_WEB = "3";
    public static final String URL = "url";

    public static final String BIZ_SUB_ID_PWD_SETUP = "4";
    public static final String HAS_SET_PWD = "hasSetPwd";

    /**
     * Example: params "entryPointId=7&v_fc=a%20b" with name "v_fc" splits into two parts; the
     * second starts with "v_fc=", and its tail "a%20b" decodes to "a b".
     */
    public static String getParam(String params, String paramName) {
        String result = "";
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(paramName)) return result;
        try {
            String[] parameters = params.split("&");
            for (String parameter : parameters) {
                // Matching the name plus '=' keeps "url" from matching a part such as "urlx=1"; a
                // matching part with an empty value is skipped, and the search continues.
                if (!TextUtils.isEmpty(parameter) && parameter.startsWith(paramName + "=")) {
                    String resultTemp = parameter.substring(paramName.length() + 1);
                    if (!TextUtils.isEmpty(resultTemp)) {
                        // Decoding also turns '+' into a space; a malformed percent escape throws
                        // and reaches the catch below.
                        return URLDecoder.decode(resultTemp, "UTF-8");
                    }
                }
            }
        } catch (Exception e) {
            if (ErrorLogger.isDebug()) {
                throw new RuntimeException(e);
            } else {
                ErrorLogger.error("FinanceRegisteredUtils", "", e);
            }
        }
        // Returns "" when params or name is empty, when no part matches, or after a failure logged
        // in a non-debug build.
        return result;
    }
}
