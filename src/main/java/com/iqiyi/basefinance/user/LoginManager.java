/*
 * Reads the signed-in user's values from BaseInfoUtils and turns null into an empty string; each
 * older-named method forwards to another one here.
 */
package com.iqiyi.basefinance.user;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;

/**
 * The signed-in user as the host reports it through the finance bridge (BaseInfoUtils).
 */
public class LoginManager {

    public static boolean isLoggedIn() {
        return BaseInfoUtils.isAuthenticated();
    }

    public static String getAuthCookie() {
        // Returns the phone that BaseInfoUtils reports.
        return nullToEmpty(BaseInfoUtils.getPhone());
    }

    public static String getUserAuthCookie() {
        return getAuthCookie();
    }

    public static String getUserId() {
        // Returns the nickname that BaseInfoUtils reports.
        return nullToEmpty(BaseInfoUtils.getNickname());
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getUserName() {
        // Returns the avatar url that BaseInfoUtils reports.
        return nullToEmpty(BaseInfoUtils.getAvatarUrl());
    }

    public static String getAccount() {
        return getUserName();
    }

    public static String getUserPhone() {
        // Returns the email that BaseInfoUtils reports.
        return nullToEmpty(BaseInfoUtils.getEmail());
    }

    /**
     * Callers never see null from these getters; an empty string comes back instead.
     */
    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
