/*
 * Router bridge that reports app, user, device and locale values and opens web, phone-binding and
 * register pages, each by forwarding to the BaseInfoUtils method of the same or a similar name.
 * Only toWebview does work of its own: it repackages the bridge's WebPageParams into an AppInfo
 * before handing it on. No state is kept between calls.
 */
package com.iqiyi.basepay.core.adapter;

import android.app.Activity;
import android.content.Context;
import com.iqiyi.basefinance.api.bean.WebPageParams;
import com.iqiyi.basepay.core.appinfo.AppInfo;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.finance.bridge.model.api.RouterBridge;

/**
 * {@link RouterBridge} 的实现
 *
 */
public class PayVipAdapter implements RouterBridge {
    @Override
    public int getAppId() {
        return BaseInfoUtils.getAppId();
    }

    @Override
    public void toWebview(Context context, WebPageParams webPageParams) {
        if (webPageParams == null) {
            // A null WebPageParams opens nothing.
            return;
        }

        // Only these three fields of webPageParams reach the web page; any other field is dropped
        // here.
        AppInfo appInfo = new AppInfo.Builder()
                .setAppKey(webPageParams.getUrl())
                .setChannel(webPageParams.getTitle())
                .setOfflineEnabled(webPageParams.isShowMenu())
                .build();
        // The page URL travels as the AppInfo app key, the title as its channel, and the show-menu
        // flag as its offline flag.
        BaseInfoUtils.toWebview(context, appInfo);
    }

    @Override
    public boolean isSupported() {
        return BaseInfoUtils.isSupported();
    }

    @Override
    public String getClientId() {
        // The bridge's client id comes from BaseInfoUtils.getQiyiId.
        return BaseInfoUtils.getQiyiId();
    }

    @Override
    public String getUserId() {
        return BaseInfoUtils.getUserId();
    }

    @Override
    public String getAuthCode() {
        return BaseInfoUtils.getAuthCode();
    }

    @Override
    public String getPlatform() {
        return BaseInfoUtils.getPlatform();
    }

    @Override
    public String getSource() {
        return BaseInfoUtils.getSource();
    }

    @Override
    public String getAppVersion() {
        return BaseInfoUtils.getAppVersion();
    }

    @Override
    public boolean isDebug() {
        return BaseInfoUtils.isDebug();
    }

    @Override
    public String getLanguage() {
        return BaseInfoUtils.getLanguage();
    }

    @Override
    public String getRegion() {
        return BaseInfoUtils.getRegion();
    }

    @Override
    public String getNetwork() {
        return BaseInfoUtils.getNetwork();
    }

    @Override
    public void bindPhone(Activity activity) {
        BaseInfoUtils.bindPhone(activity);
    }

    @Override
    public void changePhone(Activity activity) {
        BaseInfoUtils.changePhone(activity);
    }

    @Override
    public String getAgent() {
        return BaseInfoUtils.getAgent();
    }

    @Override
    public String getCountry() {
        return BaseInfoUtils.getCountry();
    }


    @Override
    public String getTimeZone() {
        return BaseInfoUtils.getTimeZone();
    }

    @Override
    public void toRegisterPage(Context context, String phoneNumber,
                  String countryCode) {
        // The phone number and country code are passed through as given, without checks.
        BaseInfoUtils.toRegisterPage(context, phoneNumber, countryCode);
    }
}
