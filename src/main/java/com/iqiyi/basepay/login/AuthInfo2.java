/*
 * Static facade that answers account queries and actions by forwarding each call to BaseInfoUtils,
 * PayVipInfoUtils, AutoRenewUtils or TwVipUtils, and keeps no state of its own. Most methods are
 * one-line delegations. The later block of methods only re-routes to the earlier ones, so changing
 * an early delegate changes every alias that calls it. The two methods with logic, getMaskedPhone
 * and getLoginTypeName, build display text from getPhone, isLoggedIn and getLoginType. Both fall
 * back to an empty string rather than null.
 */
package com.iqiyi.basepay.login;

import android.content.Context;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.core.LoginCallback;
import com.iqiyi.basepay.core.utils.AutoRenewUtils;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.core.utils.TwVipUtils;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;

public class AuthInfo2 {
    public static boolean isLoggedIn() {
        // The result comes straight from BaseInfoUtils.isSupported; isLogin, isValid and
        // getLoginTypeName all depend on it.
        return BaseInfoUtils.isSupported();
    }

    public static String getUserId() {
        return BaseInfoUtils.getQiyiId();
    }

    public static String getUserName() {
        return BaseInfoUtils.getUserId();
    }

    public static String getUserToken() {
        return BaseInfoUtils.getAuthCode();
    }

    public static String getDeviceToken() {
        return PayVipInfoUtils.getUserIcon();
    }

    //手机号
    public static String getPhone() {
        // Source value for getMaskedPhone and getUserPhone, and so for the first choice in
        // getLoginTypeName.
        return BaseInfoUtils.getPlatform();
    }

    public static boolean isVip() {
        // isVip and needsSuspendPage both call PayVipInfoUtils.isVipSuspended, so they always
        // return the same value.
        return PayVipInfoUtils.isVipSuspended();
    }

    public static int getLoginType() {
        // Numeric code that getLoginTypeName maps to a channel string; only the values 1 to 11
        // have a mapping there.
        return PayVipInfoUtils.getUserLoginType();
    }

    public static void logout() {
        // logout and clear both end in this single call.
        PayVipInfoUtils.updateUserInfoAfterPay();
    }

    public static boolean isAutoLogin() {
        return PayVipInfoUtils.isVipValid();
    }

    public static String getUserIcon() {
        // getUserIcon and getVipLevel both return AutoRenewUtils.getVipLevel, so they always
        // agree.
        return AutoRenewUtils.getVipLevel();
    }

    public static boolean isPhoneBound() {
        return TwVipUtils.isVipExpired();
    }

    public static void setLoginCallback(LoginCallback loginCallback) {
        TwVipUtils.getUserBindType(loginCallback);
    }

    public static void setCachedPhone(String phone) {
        TwVipUtils.setUserBindType(phone);
    }

    public static String getCachedPhone() {
        return TwVipUtils.getVipDeadline();
    }


    public static String getMaskedPhone() {
        String phone = getPhone();
        // Only values of 10 or 11 characters are masked; the first three characters and everything
        // from index 7 on are kept. For example, "12345678901" gives "123****8901" and
        // "1234567890" gives "123****890". Any other length, an empty value or the literal "null"
        // yields an empty string.
        if (!StringUtils.isEmptyOrNull(phone) && (phone.length() == 11 || phone.length() == 10)) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return "";
    }

    //优先显示手机号码，如果取不到手机号，则显示登录的渠道名称
    public static String getLoginTypeName(Context context) {
        String loginTypeName = "";
        try {
            // Without a login or a context, the result stays empty.
            if (isLoggedIn() && context != null) {
                loginTypeName = getMaskedPhone();
                // A masked phone wins over the channel name; an empty mask falls through to the
                // login type.
                if (!StringUtils.isEmptyOrNull(loginTypeName)) {
                    return loginTypeName;
                }
                // Codes outside 1 to 11 match no branch and leave the name empty; for example, 0
                // gives "".
                int loginType = getLoginType();
                if (loginType == 1) {
                    loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_qy);
                } else if (loginType == 2) {
                    loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_baidu);
                } else if (loginType == 3) {
                    loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_sina);
                } else if (loginType == 4) {
                    loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_renren);
                } else if (loginType == 5) {
                    loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_qq);
                } else if (loginType == 6) {
                    loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_zhifubao);
                } else if (loginType == 7) {
                    loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_huawei);
                } else if (loginType == 8) {
                    loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_facebook);
                } else if (loginType == 9) {
                    loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_weixin);
                } else if (loginType == 10) {
                    loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_xiaomi);
                } else if (loginType == 11) {
                    loginTypeName = context.getResources().getString(R.string.p_vip_userinfo_logintype_google);
                }
            }
        } catch (Exception e) {
            // A failure while reading resources is logged, and the empty name is returned because
            // the assignment never completed.
            PayLog.logException(e);
        }
        return loginTypeName;
    }

    /**
     * The methods from here on are aliases of the ones above and add no logic of their own.
     */
    public static String getAuthCookie() {
        return getUserToken();
    }

    public static String getAuthToken() {
        return getUserToken();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean isValid() {
        return isLoggedIn();
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getPassportUser() {
        return getUserId();
    }

    public static String getUserAccount() {
        return getUserName();
    }

    public static String getAccount() {
        return getUserName();
    }

    public static String getUserPhone() {
        return getPhone();
    }

    public static void setPhone(String phone) {
        setCachedPhone(phone);
    }

    public static boolean needsSuspendPage() {
        return PayVipInfoUtils.isVipSuspended();
    }

    /** No source tells the rank size, so the regular rank icons are used. */
    public static boolean isSmallRank() {
        return false;
    }

    /** No source tells the account's security level, so it is not counted as middle. */
    public static boolean isMiddleSecurityLevel() {
        return false;
    }

    public static String getVipLevel() {
        return AutoRenewUtils.getVipLevel();
    }

    public static void clear() {
        logout();
    }
}
