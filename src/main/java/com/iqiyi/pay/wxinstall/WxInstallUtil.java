/*
 * Asks the WeChat open SDK whether the WeChat app is installed and whether it supports the SDK's
 * API, creating a new IWXAPI on each call. Any exception is logged and reported as false.
 */
package com.iqiyi.pay.wxinstall;

import android.content.Context;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.log.PayLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxInstallUtil {


    public static boolean isWxInstalled(Context context) {

        try {
            // The session token from BaseInfoUtils is passed to createWXAPI as its app id.
            IWXAPI api = WXAPIFactory.createWXAPI(context, BaseInfoUtils.getSessionToken());
            return api.isWXAppInstalled();
        } catch (Exception e) {
            // The failure is logged and the method falls through to false.
            PayLog.logError("WXInstallUtil", "Failed", e);
        }

        return false;
    }

    public static boolean isWxSupportApi(Context context) {

        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, BaseInfoUtils.getSessionToken());
            return api.isWXAppSupportAPI();
        } catch (Exception e) {
            PayLog.logError("WXInstallUtil", "Failed", e);
        }

        return false;
    }
}
