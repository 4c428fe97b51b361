package com.iqiyi.vr.common.passport;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.net.URLEncoder;

import org.velreren.a.b_2;
import org.velreren.basecore.a.a_2;
import org.velreren.basecore.j.m;
import org.velreren.basecore.j.r;
import org.velreren.video.module.icommunication.e;

public class CommonWebViewUtils {
    public CommonWebViewUtils() {
    }


    public static String getSecurityURL(String redirectUrl) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://m.video.example/user.html?from=app");
        String authCookie = (String) e.a().e().b(PassportExBean.obtain(102));
        if (!TextUtils.isEmpty(authCookie)) {
            buffer.append("&overwrite=1&authcookie=").append(authCookie);
        } else {
            buffer.append("&logout=1");
        }

        buffer.append("&redirect_url=").append(URLEncoder.encode(redirectUrl));
        return buffer.toString();
    }



    public static String getUrlWithCommonParams(Context context, String url) {
        String deviceId = b_2.b(context);
        String network = m.b(context);
        String osVersion = org.velreren.basecore.j.e.a();
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = a_2.a(deviceId);
        }

        StringBuffer buffer = (new StringBuffer()).append("deviceId=").append(deviceId).append("&qyid=").append(b_2.e(context)).append("&network=").append(network).append("&ov=").append(osVersion);
        String location = r.b(context, "PHONE_TICKETS_GPS_INFO", "0.000000,0.000000");
        buffer.append("&location=").append(location);
        if (Uri.parse(url).getQueryParameter("src") == null) {
            buffer.append("&src=").append("android");
        }

        if (Uri.parse(url).getQueryParameter("platform") == null) {
            buffer.append("&platform=").append("GPhone");
        }

        String params = buffer.toString();
        int fragmentIndex = url.indexOf("#");
        if (fragmentIndex > -1) {
            String fragment = url.substring(fragmentIndex);
            url = url.substring(0, fragmentIndex);
            params = params + fragment;
        }

        if (url.contains("?")) {
            if (!url.endsWith("?") && !url.endsWith("&")) {
                url = url + "&" + params;
            } else {
                url = url + params;
            }
        } else {
            url = url + "?" + params;
        }

        return url;
    }



}
