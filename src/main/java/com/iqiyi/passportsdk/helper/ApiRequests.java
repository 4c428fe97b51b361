/*
 * Sends the passport module's own network calls: a VIP info refresh that updates the stored user,
 * a VIP type query, an error pingback and an avatar upload. Each method builds its parameter and
 * header maps, wraps them in an HttpRequest with a callback, and hands it to
 * PassportSdk.getAccountCache().request. Platform IDs come from getPlatform, which depends on
 * Taiwan mode and on the package reported by getAppPackage. refreshVipInfo shares the static
 * failCount with its callback to bound how many times it re-sends.
 */
package com.iqiyi.passportsdk.helper;

import android.content.Context;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.response.parser.ResponseParser2;
import com.iqiyi.passportsdk.model.UserInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ApiRequests {
  
  // Package name of the main app, written with '|' in place of '.'
  public final static String BASE_PACKAGE = "com|qiyi|video".replace('|', '.');

  // Number of retries after a "Q00302" answer
  private static int failCount = 0;
  /**
   * Fetches the current VIP level, status and deadline and writes them into the stored user. The
   * request runs through the account cache with a callback, so this method returns before the user
   * is updated. It does nothing in Taiwan mode or when the retry guard trips.
   */
  public static void refreshVipInfo() {
    // Retry guard. The first call sends with failCount 0. A "Q00302" answer raises it to 1 and
    // calls again, and a second such answer raises it to 2, so this branch resets it and stops. At
    // most three requests go out per chain.
    if (failCount > 1) {
      failCount = 0;
      return;
    }
    if (PassportSdk.getUserDataStore().isTaiwanMode()) {
      return;
    }
    final Map<String, String> params = new HashMap<String, String>();
    params.put("app_version", StringUtils.getVersionName(PassportSdk.getContext()));
    params.put("platform", getPlatform(PassportSdk.getContext()));
    params.put("device_id", PassportSdk.getAccountConfig().getDeviceId());

    final Map<String, String> headers = new HashMap<String, String>();
    // The signed-in user's auth cookie travels as the P00001 cookie header, not as a query
    // parameter.
    headers.put("Cookie", "P00001=" + PassportUserUtils.getAuthCookie());

    HttpRequest<JSONObject> request = HttpRequest.newRequest(JSONObject.class)
            .setTimeout(1)
            .setUrl("https://vip-service.example/api/query-vip-info/query.action")
            .setParams(params)
            .setHeaders(headers)
            .setConnectTimeout(1)
            .setCallback(new ResponseCallback<JSONObject>() {
              @Override
              public void onSuccess(JSONObject jsonObject) {
                handleResponse(jsonObject);
              }

              @Override
              public void onFailure(Object error) {
                // A transport failure ends the chain and clears the counter, so the next refresh
                // starts from zero.
                failCount = 0;
              }

              public void handleResponse(final JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                final JSONObject child = jsonObject.optJSONObject("data");
                // This code is checked before the data object, so it triggers a retry even when
                // "data" is present.
                if ("Q00302".equals(code)) {
                  failCount++;
                  refreshVipInfo();
                  return;
                }
                // Any other code, or a success code without a "data" object, ends the chain
                // without touching the user.
                if (!"A00000".equals(code) || child == null) {
                  failCount = 0;
                  return;
                }
                failCount = 0;
                String levelId = child.optString("level_id");
                String endTime = child.optString("deadline");
                String status = child.optString("status");
                // The returned user is edited field by field and only stored by setUserInfo at the
                // end. When vip is null, nothing is stored.
                UserInfo userInfo = PassportSdk.getUserCopy();
                if(userInfo.getLoginResponse().vip == null) {
                  return;
                }
                // Empty level or status fields leave the previous values in place; optString
                // yields "" for missing keys.
                if (!StringUtils.isEmpty(levelId)) {
                  userInfo.getLoginResponse().vip.level = levelId;
                }
                if (!StringUtils.isEmpty(status)) {
                  userInfo.getLoginResponse().vip.status = status;
                }
                // type is set to "1" on every successful update, whatever the server sent.
                userInfo.getLoginResponse().vip.type = "1";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
                String ed;
                try {
                  // The deadline is reformatted from "yyyy-MM-dd HH:mm:ss" into the year/month/day
                  // pattern of sdf2. A missing or malformed deadline ("" from optString) throws
                  // ParseException, which is logged. The old deadline then stays, while level and
                  // status are still saved.
                  ed = sdf2.format(sdf.parse(endTime));
                  userInfo.getLoginResponse().vip.deadline = ed;
                } catch (ParseException e) {
                  LogBuffer.logFormat("PayUserHelper", "updateUserInfoAfterPay:%s", e.getMessage());
                }
                PassportSdk.setUserInfo(userInfo);
              }
            });
    PassportSdk.getAccountCache().request(request);
  }

  /**
   * Picks one of four platform IDs from two inputs: Taiwan mode, and whether getAppPackage returns
   * the literal package checked here. For example, Taiwan mode off in any other package gives
   * "PLATFORM_ID_4".
   */
  public static String getPlatform(Context context) {
    String platform = "";
    if (PassportSdk.getUserDataStore().isTaiwanMode()) {
      if (getAppPackage(context).equals("tv.pps.mobile")) {
        platform = "PLATFORM_ID_1";
      } else {
        platform = "PLATFORM_ID_2";
      }
    } else {
      if (getAppPackage(context).equals("tv.pps.mobile")) {
        platform = "PLATFORM_ID_3";
      } else {
        platform = "PLATFORM_ID_4";
      }
    }
    return platform;
  }

  /**
   * The literal package checked first is returned as is. Every other package name, including
   * unknown ones, maps to BASE_PACKAGE, so getPlatform only ever compares two values.
   */
  public static String getAppPackage(Context context) {
    String packageName = context.getPackageName();
    if (packageName.equals("tv.pps.mobile")) {
      return "tv.pps.mobile";
    } else if (packageName.equals(BASE_PACKAGE)) {
      return BASE_PACKAGE;
    } else {
      return BASE_PACKAGE;
    }
  }

  public static void fetchVipTypes(UserInfo.LoginResponse loginResponse, final ResponseCallback callback) {
    // Each call gets a unique message ID: the prefix plus the 32 hex digits of a random UUID with
    // its dashes removed.
    String messageId = "GphoneBaseline_" + UUID.randomUUID().toString().replaceAll("-", "");
    Map<String, String> params = new HashMap<String, String>();
    params.put("platform", ApiRequests.getPlatform(PassportSdk.getContext()));
    params.put("appVersion", StringUtils.getVersionName(PassportSdk.getContext()));
    params.put("deviceId", PassportSdk.getAccountConfig().getDeviceId());
    params.put("bizSource", "GphoneBaseline");
    params.put("messageId", messageId);
    params.put("version", "1.0");
    params.put("vipTypes", "1,3,4,7,13,14");
    Map<String, String> headers = new HashMap<String, String>();
    // The cookie comes from the passed login response rather than from the stored user, so this
    // works for a response that has not been saved yet.
    headers.put("Cookie", "P00001=" + loginResponse.cookie_qencry);

    // ResponseParser2 turns the body into a LoginResponse. A null result is routed to the failure
    // path.
    HttpRequest<UserInfo.LoginResponse> request = HttpRequest.newRequest(UserInfo.LoginResponse.class)
            .setTimeout(1)
            .setUrl("https://vip-info.example/external/vip_users")
            .setParams(params)
            .setParser(new ResponseParser2())
            .setHeaders(headers)
            .setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
              @Override
              public void onSuccess(UserInfo.LoginResponse data) {
                handleResponse(data);
              }

              public void handleResponse(UserInfo.LoginResponse data) {
                if (data != null) {
                  callback.onSuccess(data);
                } else {
                  this.onFailure(null);
                }
              }

              @Override
              public void onFailure(Object error) {
                // Both transport failures and null results reach the caller's onFailure with a
                // null error, so the caller cannot tell them apart.
                callback.onFailure(null);
              }
            });
    PassportSdk.getAccountCache().request(request);
  }

  /**
   * Reports an error event as a GET pingback. Every value is URL-encoded into the query string,
   * and pu is empty when no user is logged in. The response is ignored by the empty callbacks.
   */
  public static void sendStderrPingback(String uri, String fc, String sc, String ec, String emsg) {
    LogBuffer.log("abnormalPingback", "called");
    StringBuffer url = new StringBuffer("http://pingback.example/v5/yhy/stderr?");
    // Further down, md is "false" only when the IP is mainland and Taiwan mode is off; every other
    // combination sends "true".
    url.append("p1=").append(StringUtils.urlEncode(PassportSdk.getAccountConfig().getPingbackPlatform()))
            .append("&")
            .append("u=").append(StringUtils.urlEncode(PassportSdk.getAccountConfig().getQyidv2()))
            .append("&")
            .append("pu=").append(StringUtils.urlEncode(PassportSdk.isLoggedIn() ? PassportUserUtils.getUserId() : ""))
            .append("&")
            .append("os=").append(StringUtils.urlEncode(StringUtils.getOsVersion()))
            .append("&")
            .append("v=").append(StringUtils.urlEncode(StringUtils.getVersionName(PassportSdk.getContext())))
            .append("&")
            .append("net_work=").append(StringUtils.urlEncode(StringUtils.getNetworkType(PassportSdk.getContext()) + ""))
            .append("&")
            .append("ua_model=").append(StringUtils.urlEncode(StringUtils.getDeviceModel()))
            .append("&")
            .append("ptid=").append(StringUtils.urlEncode(PassportSdk.getAccountConfig().getPtid()))
            .append("&")
            .append("agenttype=").append(StringUtils.urlEncode(PassportSdk.getAccountConfig().getAgentType()))
            .append("&")
            .append("md=").append(PassportSdk.getUserDataStore().isMainlandIP() && !PassportSdk.getUserDataStore().isTaiwanMode() ? StringUtils.urlEncode(String.valueOf(false)) : StringUtils.urlEncode(String.valueOf(true)))
            .append("&")
            .append("uri=").append(StringUtils.urlEncode(uri))
            .append("&")
            .append("fc=").append(StringUtils.urlEncode(fc))
            .append("&")
            .append("sc=").append(StringUtils.urlEncode(sc))
            .append("&")
            .append("ec=").append(StringUtils.urlEncode(ec))
            .append("&")
            .append("emsg=").append(StringUtils.urlEncode(emsg))
            .append("&")
            .append("sys=").append("1");
    HttpRequest<JSONObject> request = HttpRequest.newRequest(JSONObject.class)
            .setTimeout(0)
            .setUrl(url.toString())
            .setCallback(new ResponseCallback<JSONObject>() {
              @Override
              public void onSuccess(JSONObject jsonObject) {
                handleResponse(jsonObject);
              }

              @Override
              public void onFailure(Object error) {

              }

              public void handleResponse(JSONObject jsonObject) {

              }
            });
    PassportSdk.getAccountCache().request(request);
  }

  /**
   * Uploads the picture at picPath as the "icon" extra, along with the given auth cookie. The
   * caller's callback is attached directly, so it receives the JSON response or the failure
   * unchanged.
   */
  public static void uploadHeadPic(String picPath, String authCookie, ResponseCallback<JSONObject> callback) {
    final Map<String, Object> params = new HashMap<>();
    params.put("icon", new File(picPath));
    params.put("authcookie", authCookie);
    params.put("agenttype", StringUtils.urlEncode(PassportSdk.getAccountConfig().getAgentType()));
    params.put("ptid", StringUtils.urlEncode(PassportSdk.getAccountConfig().getPtid()));
    params.put("resultType", "json");

    HttpRequest<JSONObject> request = HttpRequest.newRequest(JSONObject.class)
            .setTimeout(1)
            .setUrl("https://upload.example/passport_headpic_upload")
            .setExtras(params)
            .setCallback(callback);
    PassportSdk.getAccountCache().request(request);
  }
}
