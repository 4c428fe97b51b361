/*
 * Returns true when BaseInfoUtils.getAppId is neither 1 nor 2, reading it twice.
 */
package com.iqiyi.basepay.util;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;

public class LoginTypeChecker {
    public static boolean isNotQiyiLogin() {
        return 1 != BaseInfoUtils.getAppId() && 2 != BaseInfoUtils.getAppId();
    }
}
