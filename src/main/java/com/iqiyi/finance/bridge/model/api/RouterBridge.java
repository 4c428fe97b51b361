/*
 * Lets calling code reach its host without depending on it. The implementer supplies the app id,
 * identity, device and locale values, and carries out navigation: to a web page, to phone binding
 * or changing, and to a registration page with a phone number and country code.
 */
package com.iqiyi.finance.bridge.model.api;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basefinance.api.bean.WebPageParams;

public interface RouterBridge {
    int getAppId();

    void toWebview(Context context, WebPageParams webPageParams);

    boolean isSupported();

    String getClientId();

    String getUserId();

    String getAuthCode();

    String getPlatform();

    String getSource();

    String getAppVersion();

    boolean isDebug();

    String getLanguage();

    String getRegion();

    String getNetwork();

    void bindPhone(Activity activity);

    void changePhone(Activity activity);

    String getAgent();

    String getCountry();

    String getTimeZone();

    void toRegisterPage(Context context, String phoneNumber, String countryCode);
}
