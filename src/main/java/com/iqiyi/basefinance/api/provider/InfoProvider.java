/*
 * Declares what a host supplies to the finance side: a platform code, the signed-in user's profile
 * and identity values, a token, secret and level, region and country, and actions that open a web
 * page, the phone binding and change pages, or the register page.
 */
package com.iqiyi.basefinance.api.provider;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basefinance.api.bean.WebPageParams;

public interface InfoProvider {
    int getPlatform();

    void openWebview(Context context, WebPageParams params);

    boolean isAuthenticated();

    String getNickname();

    String getAvatarUrl();

    String getPhone();

    String getEmail();

    String getIdCard();

    String getBankCard();

    boolean isVerified();

    String getToken();

    String getSecret();

    String getLevel();

    void bindPhone(Activity activity);

    void changePhone(Activity activity);

    String getMobile();

    String getRegion();

    String getCountry();

    void openRegisterPage(Context context, String tipMessage, String fromRpage);
}
