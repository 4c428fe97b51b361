/*
 * Decides whether a payment code can be offered on this device by checking for the client app it
 * needs, using the context held by PayManager. The channel-code helpers are plain string matches,
 * and isAlipayChannel feeds the Alipay install check.
 */
package com.iqiyi.pay.paytype;

import android.content.Context;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.util.AppInstalledChecker;
import com.iqiyi.pay.wxinstall.WxInstallUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

public class PayTypeChecks {
    /**
     * 支付方式所需的客户端未安装或不支持时返回true
     */
    public static boolean isPayUnavailable(String payType) {
        // The three WeChat codes are matched exactly and case-sensitively, and any of them is
        // unavailable when WeChat is not installed.
        if (("WECHATAPPV3".equals(payType) || "WECHATAPPV3DUT".equals(payType)
                || "WECHATAPPDUTV4".equals(payType))
                && !WxInstallUtil.isWxInstalled(PayManager.getInstance().context)) {
            return true;
        }

        // The Alipay install check applies only on the Google channel, so elsewhere Alipay codes
        // pass this step even when Alipay is absent.
        if (BaseInfoUtils.isGoogleChannel() && isAlipayChannel(payType) && !AppInstalledChecker.isAlipayInstalled(PayManager.getInstance().context)) {
            return true;
        }

        // This code matches ignoring case, unlike the others. If the factory returns null, the
        // type is still reported as available.
        if ("QQWALLETAPP".equalsIgnoreCase(payType)) {
            Context ctx = PayManager.getInstance().context;
            String appId = BaseInfoUtils.getPlatformId();
            IOpenApi mQQApi = OpenApiFactory.getInstance(ctx, appId);
            if (mQQApi != null && (!mQQApi.isMobileQQInstalled() || !mQQApi.isMobileQQSupportApi("pay"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 支付宝（typeCode）
     */
    public static boolean isLegacyAlipayCode(String typeCode) {
        return "84".equals(typeCode) || "49".equals(typeCode);
    }

    /**
     * 支付宝（channelCode）
     */
    public static boolean isAlipayChannel(String channelCode) {
        return "ALIPAYEASY".equals(channelCode) || "ALIPAYDUTV3".equals(channelCode)
                || "ALIPAYGLOBAL".equals(channelCode);
    }
}
