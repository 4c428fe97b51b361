/*
 * Hook the host supplies for Taiwan VIP status and bind type. TwVipUtils forwards to it.
 */
package com.iqiyi.basepay.core.api;

import com.iqiyi.basepay.core.LoginCallback;

/**
 * 台湾VIP相关信息
 *
 */
public interface TwVipInfo {
    String getVipDeadline();

    boolean isVipExpired();

    void getUserBindType(LoginCallback callback);

    void setUserBindType(String bindType);

}
