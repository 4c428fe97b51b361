/*
 * Returns the platform string unchanged unless it is empty, in which case it picks one of two
 * fixed names: app id 1 gives the first, and any other id the second.
 */
package com.iqiyi.basepay.platform;

import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.util.StringUtils;

/**
 * 平台为空时按应用返回默认平台
 */
public class PlatformHelper {
    public static String resolvePlatform(String platform) {
        if (StringUtils.isEmpty(platform)) {
            if (1 == BaseInfoUtils.getAppId()) {
                platform = "android-iqiyi";
            } else {
                platform = "android-pps";
            }
        }
        return platform ;
    }
}
