/*
 * Builds URLs for the web pages. getSecurityURL wraps a redirect target in a fixed login-state
 * URL, and getUrlWithCommonParams appends device and client parameters to any URL. Both are static
 * and keep no state.
 */
package com.iqiyi.vr.common.passport;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.vr.systemservice.SystemInfo;

import java.net.URLEncoder;

import org.velreren.basecore.algorithm.Md5Utils;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.context.device.DeviceIds;
import org.velreren.video.module.icommunication.CommunicationManager;

public class CommonWebViewUtils {
    public CommonWebViewUtils() {
    }


    public static String getSecurityURL(String redirectUrl) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://m.video.example/user.html?from=app");
        // The passport module's reply to PassportExBean.obtain(102), cast to String, chooses
        // between overwrite=1 plus that cookie and logout=1.
        String authCookie = (String) CommunicationManager.getInstance().getPassportModule().getMessage(PassportExBean.obtain(102));
        if (!TextUtils.isEmpty(authCookie)) {
            buffer.append("&overwrite=1&authcookie=").append(authCookie);
        } else {
            buffer.append("&logout=1");
        }

        // Encoding keeps the target's own ? , & and # from merging into the outer query.
        buffer.append("&redirect_url=").append(URLEncoder.encode(redirectUrl));
        return buffer.toString();
    }



    public static String getUrlWithCommonParams(Context context, String url) {
        String deviceId = DeviceIds.getDeviceId(context);
        String network = StringUtils.getNetworkTypeName(context);
        String osVersion = android.os.Build.VERSION.RELEASE;
        // Only the MD5 of a non-empty device id is sent.
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = Md5Utils.md5(deviceId);
        }

        StringBuffer buffer = (new StringBuffer()).append("deviceId=").append(deviceId).append("&qyid=").append(SystemInfo.getInstance().getQyid()).append("&network=").append(network).append("&ov=").append(osVersion);
        // Read from shared preferences, defaulting to 0.000000,0.000000 when no value is stored.
        String location = SharedPreferencesHelper.getString(context, "PHONE_TICKETS_GPS_INFO", "0.000000,0.000000");
        buffer.append("&location=").append(location);
        // src and platform are added only when the URL lacks them, so values the caller put there
        // win.
        if (Uri.parse(url).getQueryParameter("src") == null) {
            buffer.append("&src=").append("android");
        }

        if (Uri.parse(url).getQueryParameter("platform") == null) {
            buffer.append("&platform=").append("GPhone");
        }

        String params = buffer.toString();
        // Everything from the first # is cut off and moved behind params, so the new parameters
        // land in the query. For example, "p?x=1#top" becomes "p?x=1&deviceId=…#top".
        int fragmentIndex = url.indexOf("#");
        if (fragmentIndex > -1) {
            String fragment = url.substring(fragmentIndex);
            url = url.substring(0, fragmentIndex);
            params = params + fragment;
        }

        // A URL ending in ? or & gets params directly, one with other query text gets &, and one
        // with no ? gets ?.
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
