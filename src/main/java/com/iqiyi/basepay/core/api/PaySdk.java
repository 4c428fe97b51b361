/*
 * Payment SDK interface that the host supplies. PayManager stores it from PayConfig and exposes it
 * through getSdk, but PayConfig.Builder offers no setter for it, so it stays null unless assigned
 * through package access.
 */
package com.iqiyi.basepay.core.api;

import android.app.Activity;
import android.content.Context;

/**
 * sdk接口方法
 *
 */
public interface PaySdk {

    void pay(Context context, String vipCode, String vipType, String vipPrice, String url, String fc, boolean autoSign);

    void launch(Activity activity);

    void launchWithParam(Activity activity, String params);

    void refresh();

    void reset();

    void exit(Activity activity);

    void close();

    int getStatus();

    boolean isReady();

    boolean isLoggedIn();

    boolean isEnabled();

    boolean isRunning();

    String getVersion();

    String getToken();
}
