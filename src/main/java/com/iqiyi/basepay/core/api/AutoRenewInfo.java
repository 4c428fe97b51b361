/*
 * Hook the host supplies for auto-renew data and actions. AutoRenewUtils reaches it through
 * PayManager.
 */
package com.iqiyi.basepay.core.api;

import android.content.Context;

/**
 * 自动续费相关信息
 *
 */
public interface AutoRenewInfo {

    String getVipLevel();

    void toPlay(Context context, String authcookie, String name);

    StringBuffer appendCommonParams(Context context, StringBuffer sb);

}
