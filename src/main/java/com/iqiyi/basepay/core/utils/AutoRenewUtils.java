/*
 * Static pass-throughs to the AutoRenewInfo hook held by PayManager. Each call fetches the hook
 * again from the singleton, so it follows whatever the latest init stored. When the hook is null,
 * the call logs an error and returns an empty value or does nothing, instead of throwing.
 */
package com.iqiyi.basepay.core.utils;

import android.content.Context;

import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.log.PayLog;

public class AutoRenewUtils {

    /**
     * Returns whatever the hook returns. With no hook it returns a fresh empty buffer and leaves
     * sb untouched, so callers should use the return value, not sb.
     */
    public static StringBuffer appendCommonParams(Context context, StringBuffer sb) {
        if (null != PayManager.getInstance().getAutoRenewInfo()) {
            return PayManager.getInstance().getAutoRenewInfo().appendCommonParams(context, sb);
        } else {
            PayLog.error("PayAutoRenewInfoUtils", "appendCommonParams failed");
            return new StringBuffer();
        }
    }

    /**
     * Returns "" rather than null when no hook is set.
     */
    public static String getVipLevel() {
        if (null != PayManager.getInstance().getAutoRenewInfo()) {
            return PayManager.getInstance().getAutoRenewInfo().getVipLevel();
        } else {
            PayLog.error("PayAutoRenewInfoUtils", "getVipLevel failed");
            return "";
        }
    }

    /**
     * With no hook this only logs the error, and the play action does not happen.
     */
    public static void toPlay(Context context, String authcookie, String name) {
        if (null != PayManager.getInstance().getAutoRenewInfo()) {
            PayManager.getInstance().getAutoRenewInfo().toPlay(context, authcookie, name);
        } else {
            PayLog.error("PayAutoRenewInfoUtils", "toPlay failed");
        }
    }

}
