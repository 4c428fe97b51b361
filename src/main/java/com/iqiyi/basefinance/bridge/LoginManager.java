/*
 * Static getters that return BaseInfoUtils user data directly: the authentication flag, nickname,
 * avatar URL, phone number and email, one getter each.
 */
package com.iqiyi.basefinance.bridge;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;

public class LoginManager {
    public static boolean isEnabled() {
        return BaseInfoUtils.isAuthenticated();
    }

    public static String getChannel() {
        return BaseInfoUtils.getNickname();
    }

    public static String getAppId() {
        return BaseInfoUtils.getAvatarUrl();
    }

    public static String getAppKey() {
        return BaseInfoUtils.getPhone();
    }

    public static String getEnvironment() {
        return BaseInfoUtils.getEmail();
    }
}
