/*
 * Assembles the device, account and session fields that passport requests carry and hands them to
 * PasswordEncoder for signing. The same set of fields comes in two shapes: a URL-encoded query
 * string for requests that carry parameters in the URL, and entries in a key-sorted TreeMap for
 * requests that send a parameter list. Values are fetched from PassportSdk's account config and
 * LoginManager on each call, so the latest session values are used. It also rewrites URLs for
 * tauthcookie login and adds app_version to URLs.
 */
package com.iqiyi.passportsdk.request;

import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.internal.PasswordEncoder;
import com.iqiyi.passportsdk.login.LoginManager;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RequestParams {
    /**
     * 签名URL请求
     *
     * @param url url
     * @return 签名后的URL
     */
    public static String signUrl(String url) {
        // Order matters: common fields first, then app_version, and signing last so it runs on the
        // complete URL.
        url = StringUtils.appendParam(url, buildCommonQuery());
        url = PasswordEncoder.signUrl(appendAppVersion(url));
        return url;
    }

    /**
     * 生成基本公共参数
     *
     * @return 公共参数query
     */
    private static String buildCommonQuery() {
        // Unlike putCommonParams this string carries no app_version; signUrl adds it separately,
        // while appendCommonParams does not add it at all. Every value is URL-encoded, and hfvc is
        // the constant 95.
        Pair<String, String> gpsInfo = PassportSdk.getAccountConfig().getGPSInfo();
        return "agenttype=" + StringUtils.urlEncode(PassportSdk.getAccountConfig().getAgentType())
                + "&lang=" + StringUtils.urlEncode(PassportSdk.getAccountConfig().getLang())
                + "&app_lm=" + StringUtils.urlEncode(PassportSdk.getAccountConfig().getApp_lm())
                + "&device_id=" + StringUtils.urlEncode(PassportSdk.getAccountConfig().getDeviceId())
                + "&hfvc=" + StringUtils.urlEncode("95")
                + "&device_name=" + StringUtils.urlEncode(StringUtils.getDeviceName())
                + "&device_type=" + StringUtils.urlEncode(StringUtils.getDeviceType())
                + "&qyidv2=" + StringUtils.urlEncode(PassportSdk.getAccountConfig().getQyidv2())
                + "&ptid=" + StringUtils.urlEncode(PassportSdk.getAccountConfig().getPtid())
                + "&s2=" + StringUtils.urlEncode(LoginManager.getInstance().getS2())
                + "&s3=" + StringUtils.urlEncode(LoginManager.getInstance().getS3())
                + "&s4=" + StringUtils.urlEncode(LoginManager.getInstance().getS4())
                + "&dfp=" + StringUtils.urlEncode(PassportSdk.getAccountConfig().getDfp())
                + "&lat=" + StringUtils.urlEncode(gpsInfo.first)
                + "&lon=" + StringUtils.urlEncode(gpsInfo.second)
                + "&fromSDK=" + StringUtils.urlEncode(StringUtils.getFromSdk());
    }

    /**
     * 添加基本公共参数
     *
     * @param params 需要添加参数的列表
     */
    public static void putCommonParams(TreeMap<String, String> params) {
        // Fields are put unconditionally, so a caller's value under any of these keys is replaced;
        // only app_version is kept when the caller already set it. The TreeMap keeps keys sorted,
        // and signing is the last step, after every field is in place.
        params.put("agenttype", PassportSdk.getAccountConfig().getAgentType());
        params.put("device_id", PassportSdk.getAccountConfig().getDeviceId());
        params.put("hfvc", "95");
        params.put("device_name", StringUtils.getDeviceName());
        params.put("device_type", StringUtils.getDeviceType());
        params.put("lang", PassportSdk.getAccountConfig().getLang());
        params.put("app_lm", PassportSdk.getAccountConfig().getApp_lm());
        params.put("qyidv2", PassportSdk.getAccountConfig().getQyidv2());
        params.put("ptid", PassportSdk.getAccountConfig().getPtid());
        params.put("s2", LoginManager.getInstance().getS2());
        params.put("s3", LoginManager.getInstance().getS3());
        params.put("s4", LoginManager.getInstance().getS4());
        params.put("dfp", PassportSdk.getAccountConfig().getDfp());
        Pair<String, String> gpsInfo = PassportSdk.getAccountConfig().getGPSInfo();
        params.put("lat", gpsInfo.first);
        params.put("lon", gpsInfo.second);
        if (!params.containsKey("app_version")) {
            params.put("app_version", StringUtils.getVersionName(PassportSdk.getContext()));
        }
        params.put("fromSDK", StringUtils.getFromSdk());

        PasswordEncoder.signParams(params);
    }

    /**
     * 添加安全参数
     *
     * @param params 需要添加参数的列表
     */
    public static void putSecureParams(TreeMap<String, String> params) {
        // Fills the same fields as putCommonParams; only the final signing call differs.
        params.put("agenttype", PassportSdk.getAccountConfig().getAgentType());
        params.put("device_id", PassportSdk.getAccountConfig().getDeviceId());
        params.put("hfvc", "95");
        params.put("device_name", StringUtils.getDeviceName());
        params.put("device_type", StringUtils.getDeviceType());
        params.put("lang", PassportSdk.getAccountConfig().getLang());
        params.put("app_lm", PassportSdk.getAccountConfig().getApp_lm());
        params.put("qyidv2", PassportSdk.getAccountConfig().getQyidv2());
        params.put("ptid", PassportSdk.getAccountConfig().getPtid());
        params.put("s2", LoginManager.getInstance().getS2());
        params.put("s3", LoginManager.getInstance().getS3());
        params.put("s4", LoginManager.getInstance().getS4());
        params.put("dfp", PassportSdk.getAccountConfig().getDfp());
        Pair<String, String> gpsInfo = PassportSdk.getAccountConfig().getGPSInfo();
        params.put("lat", gpsInfo.first);
        params.put("lon", gpsInfo.second);
        if (!params.containsKey("app_version")) {
            params.put("app_version", StringUtils.getVersionName(PassportSdk.getContext()));
        }
        params.put("fromSDK", StringUtils.getFromSdk());

        PasswordEncoder.signSecureParams(params);
    }

    /**
     * 加入基本公共参数
     *
     * @param url url
     * @return 添加公共参数后的url
     */
    public static String appendCommonParams(String url) {
        String commonQuery = buildCommonQuery();
        // Adds a separator only when it is missing, e.g. a url ending in ?x=1 becomes
        // ?x=1&agenttype=..., while one already ending in & gets no second &.
        if (!url.endsWith("&")) {
            url += "&";
        }
        url += commonQuery;
        url = PasswordEncoder.signUrl(url);

        return url;
    }

    /**
     * 构建tauth 登陆url
     *
     * @param url 普通url
     * @return Tauth url
     */
    public static String buildTauthcookieUrl(String url) {
        if(!TextUtils.isEmpty(url)) {
            String host = Uri.parse(url).getHost();

            if(!TextUtils.isEmpty(host) &&
                    (host.endsWith(".mainsite.example")
                    || host.endsWith(".streamsite.example")
                    || host.endsWith(".tvpartner.example"))) {
                String authCookie = PassportUserUtils.getAuthCookie();

                if(!TextUtils.isEmpty(authCookie)) {
                    String dfp = PassportSdk.getAccountConfig().getDfp();

                    if (!TextUtils.isEmpty(dfp)) {
                        // 生成 generate_tauthcookie 接口连接
                        StringBuilder tauthcookieUrl = new StringBuilder();
                        // Only cb_url is URL-encoded; the cookie, agenttype, device_id, ptid, dfp
                        // and app_version values are appended as they are, and the original url
                        // travels as cb_url.
                        tauthcookieUrl.append("https://passport.mainsite.example:443/apis/reglogin/generate_tauthcookie.action");
                        tauthcookieUrl.append("?authcookie=").append(authCookie);
                        tauthcookieUrl.append("&agenttype=").append(PassportSdk.getAccountConfig().getAgentType());
                        tauthcookieUrl.append("&device_id=").append(PassportSdk.getAccountConfig().getDeviceId());
                        tauthcookieUrl.append("&hfvc=").append("95");
                        tauthcookieUrl.append("&ptid=").append(PassportSdk.getAccountConfig().getPtid());
                        tauthcookieUrl.append("&dfp=").append(dfp);
                        tauthcookieUrl.append("&app_version=").append(StringUtils.getVersionName(PassportSdk.getContext()));
                        tauthcookieUrl.append("&cb_url=").append(StringUtils.urlEncode(url));
                        return tauthcookieUrl.toString();
                    }
                }
            }
        }

        return url;
    }

    /**
     * 添加应用版本号
     *
     * @param url 原始url
     * @return 添加后的url
     */
    public static String appendAppVersion(String url) {
        // Skips empty urls and any url already containing app_version=, so calling this twice adds
        // the parameter once.
        if(!TextUtils.isEmpty(url) && !url.contains("app_version=")) {
            url = StringUtils.appendParam(url, "app_version=" + StringUtils.getVersionName(PassportSdk.getContext()));
        }

        return url;
    }

    /**
     * 复制参数
     *
     * @param destination 目标参数列表
     * @param source 原始参数
     */
    public static void copyParams(TreeMap<String, String> destination, Map<String, String> source) {
        // Entries with a null key are skipped, since a naturally ordered TreeMap rejects null
        // keys; values, including null, are copied as they are and overwrite existing keys.
        Set<Map.Entry<String, String>> entrySet = source.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            if (key != null) {
                destination.put(key, entry.getValue());
            }
        }
    }
}
