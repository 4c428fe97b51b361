/*
 * Thin accessors for the passport module: each method builds a PassportExBean with a fixed code,
 * sends it through CommunicationManager and casts the reply to its return type. Nothing is cached,
 * so every call is a fresh request and returns the live value. This differs from the shared-info
 * getters in PassportManager, which updateLocalUserInfo fills from these methods.
 */
package com.iqiyi.vr.common.passport;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.icommunication.CommunicationManager;

public class PassportUtils {
    /**
     * 是否已登录
     */
    public static boolean isLogin() {
        // The reply is unboxed from Boolean, so it must not be null; the same holds for every
        // boolean method below.
        return (Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(100));
    }

    /**
     * 用户信息
     *
     * @return 用户信息
     */
    public static UserInfo getUserInfo() {
        // The object the module gives for code 101 is cast to UserInfo; a null reply passes
        // through as null.
        return (UserInfo) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(101));
    }

    /**
     * 获取用户的authcookie
     *
     * @return 用户的authcookie
     */
    public static String getAuthcookie() {
        // PassportManager uses this both to verify the session and to fill the auth-cookie key.
        return (String) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(102));
    }

    public static String getUserId() {
        return (String) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(103));
    }


    /**
     * Returns 0 when the id is null or not a number, because Long.parseLong throws
     * NumberFormatException for both and the catch only prints it; for example "12345" gives 12345
     * and "" gives 0.
     */
    public static long getUserIdAsLong() {
        String userIdStr = getUserId();
        long userId = 0;
        try {
            userId = Long.parseLong(userIdStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return userId;
    }


    /**
     * 获取用户的名称
     */
    public static String getUserName() {
        return (String) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(104));
    }

    /**
     * 获取用户头像
     */
    public static String getUserIcon() {
        return (String) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(105));
    }

    /**
     * 获取用户手机号
     */
    public static String getUserPhone() {
        return (String) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(106));
    }

    /**
     * 当前用户vip信息是否合法
     */
    public static boolean isVipValid() {
        // PassportManager uses this for the separate VIP key and as the last check when choosing
        // LoginInfo.status.
        return (Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(107));
    }
    /**
     * 当前用户是否是黄金vip
     */
    public static boolean isHuangjinVip() {
        return (Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(108));

    }

    /**
     * 当前用户是否是台湾vip
     */
    public static boolean isTaiwanVip() {
        return (Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(109));
    }

    /**
     * 当前用户是否是大陆vip
     */
    public static boolean isMainlandVip() {
        return (Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(110));
    }

    /**
     * 当前用户是否是白银vip
     */
    public static boolean isBaiyinVip() {
        return (Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(111));
    }

    /**
     * 当前用户是否是白金vip
     */
    public static boolean isBaijinVip() {
        return (Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(112));
    }

    /**
     * vip是否处于任意一种暂停中
     */

    public static boolean isVipSuspended() {
        return (Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(113));
    }

    /**
     * vip当前是否处于暂停中
     */
    public static boolean isVipSuspendedNow() {
        // PassportManager checks this first when choosing status, so it outranks the
        // forever-suspended and expired flags.
        return (Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(114));
    }

    /**
     * 当前是否是永久暂停状态
     */
    public static boolean isVipSuspendedForever() {
        return (Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(115));
    }

    /**
     * vip是否已经过期
     */
    public static boolean isVipExpired() {
        return (Boolean) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(116));
    }

    /**
     * vip服务到期时间
     */
    public static String getVipDeadline() {
        return (String) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(119));
    }

    /**
     * 是否已经激活
     */
    public static boolean isEmailActivite() {

        return (Boolean) CommunicationManager.getInstance().getPassportModule()
                .getMessage(PassportExBean.obtain(118));
    }

    public static int getLoginType() {

        // The Object reply is cast to int through Integer unboxing, so the module must answer code
        // 122 with a non-null Integer.
        return (int) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean
                .obtain(122));
    }
}
