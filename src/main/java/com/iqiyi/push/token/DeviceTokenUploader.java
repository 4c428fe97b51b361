/*
 * Registers a push token with the registration server and skips repeated uploads.
 * uploadDeviceToken compares the token and the system notification switch with the values saved in
 * preferences and with the last upload time, saves the new values, then builds a signed URL under
 * a shared lock. The request goes through PushHttpClient. A failure or a non-success code
 * schedules one retry of the same URL five minutes later on the main looper. Static flags shared
 * across calls decide whether a success records the upload time.
 */
package com.iqiyi.push.token;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.iqiyi.push.PushConfig;
import com.iqiyi.push.PushHttpClient;
import com.iqiyi.push.PushPrefs;
import com.iqiyi.push.PushStrings;
import com.iqiyi.push.SignHelper;
import com.iqiyi.push.log.PushLogger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class DeviceTokenUploader {
    /**
     * Chooses the registration host; it is read when the URL is built, so it must be set before
     * uploadDeviceToken runs.
     */
    private static boolean debugMode = false;
    /**
     * Set to true by every buildRegisterUrl call and to false by a reset; success handlers record
     * lastUploadTokenDate only while it is true.
     */
    private static boolean tokenUploaded = false;
    /**
     * Holds the reset argument of the latest uploadDeviceToken call and is read later by the
     * asynchronous success handlers, so overlapping calls see each other's value.
     */
    private static boolean resetUpload = false;
    /**
     * Serializes the stored-token comparison, the preference writes and the URL build; the network
     * call runs outside it.
     */
    private static final Object lock = new Object();

    private static PushHttpClient httpClient = new PushHttpClient();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Each parameter is written twice in the same order: once into a map for signing and once into
     * the query string. Query values are appended without URL-encoding, so the token must arrive
     * already encoded. Any parameter added to one list must be added to the other, or the sign
     * will not cover what is sent.
     */
    private static String buildRegisterUrl(Context appcontext, String pushToken, String extraKey) {
        PushAppInfo appInfoBean = PushConfig.getAppInfo();

        StringBuffer sb = new StringBuffer();
        if (debugMode) {
            sb.append("http://10.153.108.64:8090/mbdpushservice/api/v2/device/upload.action?");
        } else {
            sb.append("https://push-register.example/mbdpushservice/api/v2/device/upload.action?");
        }
        sb.append("");

        // This runs before the request is sent, so any success that follows, including a retry,
        // records the upload time.
        tokenUploaded = true; // 标记是否上传成功过token

        // 判断sys_msg_s是否开启
        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(appcontext);
        // The system notification setting goes out as sys_msg_sw: 1 when notifications are
        // enabled, 0 otherwise.
        boolean systemNotificationOpen = notificationManagerCompat.areNotificationsEnabled();
        int systemSwitch = systemNotificationOpen ? 1 : 0;

        String strUa = Build.MODEL;

        Map<String, String> params = new HashMap<>();
        params.put("key", PushStrings.valueOrDefault(appInfoBean.getAppKey(), ""));

        params.put("app_id", String.valueOf(appInfoBean.getAppId()));
        params.put("deviceId", appInfoBean.getDeviceId());
        params.put("platform", String.valueOf(appInfoBean.getPlatform()));
        params.put("clientId", PushStrings.valueOrDefault(appInfoBean.getClientId(), ""));
        params.put("token", PushStrings.orEmpty(PushStrings.valueOrDefault(pushToken, "")));
        params.put("uid", PushStrings.valueOrDefault(appInfoBean.getUid(), ""));
        params.put("version", appInfoBean.getVersion());
        params.put("os_v", PushStrings.orEmpty(Build.VERSION.RELEASE));
        params.put("os_lan", PushStrings.valueOrDefault(appInfoBean.getOsLanguage(), ""));

        params.put("region_sw", String.valueOf(appInfoBean.getRegionSwitch()));
        params.put("msg_sw", String.valueOf(appInfoBean.getMsgSwitch()));
        params.put("pp_msg_sw", PushStrings.valueOrDefault(appInfoBean.getPpMsgSwitch(), ""));
        params.put("sys_msg_sw", String.valueOf(systemSwitch));
        params.put("push_app", PushStrings.valueOrDefault(extraKey, ""));
        params.put("ua", PushStrings.orEmpty(PushStrings.valueOrDefault(strUa, "")));

        // quid carries a value only alongside a token; with an empty token the key is still
        // present with an empty value.
        if (pushToken != null && !pushToken.isEmpty()) {
            params.put("quid", PushStrings.valueOrDefault(appInfoBean.getQuid(), ""));
        } else {
            // 没有token，参数传空字符串
            params.put("quid", "");
        }

        // The sign covers every map entry sorted by key, plus the salt, and is appended last.
        String sign = signParams(params, appInfoBean.getSalt());

        sb.append("key").append("=").append(PushStrings.valueOrDefault(appInfoBean.getAppKey(), "")).append("&")
                .append("app_id").append("=").append(appInfoBean.getAppId()).append("&")
                .append("deviceId").append("=").append(appInfoBean.getDeviceId()).append("&")
                .append("platform").append("=").append(appInfoBean.getPlatform()).append("&")
                .append("clientId").append("=").append(PushStrings.valueOrDefault(appInfoBean.getClientId(), "")).append("&")
                .append("token").append("=").append(PushStrings.valueOrDefault(pushToken, "")).append("&")
                .append("uid").append("=").append(PushStrings.valueOrDefault(appInfoBean.getUid(), "")).append("&")
                .append("version").append("=").append(appInfoBean.getVersion()).append("&")
                .append("os_v").append("=").append(Build.VERSION.RELEASE).append("&")
                .append("os_lan").append("=").append(PushStrings.valueOrDefault(appInfoBean.getOsLanguage(), "")).append("&")
                .append("region_sw").append("=").append(appInfoBean.getRegionSwitch()).append("&")
                .append("msg_sw").append("=").append(appInfoBean.getMsgSwitch()).append("&")
                .append("pp_msg_sw").append("=").append(PushStrings.valueOrDefault(appInfoBean.getPpMsgSwitch(), "")).append("&")
                .append("sys_msg_sw").append("=").append(systemSwitch).append("&")
                .append("push_app").append("=").append(PushStrings.valueOrDefault(extraKey, "")).append("&")
                .append("ua").append("=").append(PushStrings.valueOrDefault(strUa, ""));

        if (pushToken != null && !pushToken.isEmpty()) {
            sb.append("&").append("quid").append("=").append(PushStrings.valueOrDefault(appInfoBean.getQuid(), ""));
        } else {
            // 没有token，参数传空字符串
            sb.append("&").append("quid").append("=").append("");
        }
        sb.append("&").append("sign").append("=").append(sign);

        String url = sb.toString();
        PushLogger.logDebug("PushMsgRegisterDeviceToken", "https url: ", url);
        return url;
    }

    /**
     * Queues a single retry of an already-built URL five minutes later through a main-thread
     * Handler. The retry's own failure is only logged, so at most one retry follows each failed
     * attempt. Because the URL is reused, its sign, token and switch values are those of the
     * original call.
     */
    private static void scheduleRetry(final Context context, final String url) {
        // 重新注册一次，5分钟后
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                httpClient.sendRequest(context, url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        PushLogger.logError("PushMsgRegisterDeviceToken",
                                "onErrorResponse when register device token again");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        PushLogger.logDebug("PushMsgRegisterDeviceToken",
                                "uploadDeviceToken onResponse");

                        int code = response.code();
                        String strRsp = response.body().string();

                        PushLogger.logDebug("PushMsgRegisterDeviceToken",
                                "onResponse code = " + code);
                        PushLogger.logDebug("PushMsgRegisterDeviceToken",
                                "onResponse body = " + strRsp);

                        try {
                            JSONObject jsonRsp = new JSONObject(strRsp);
                            // A response without a "code" key counts as neither success nor
                            // failure: nothing is saved and nothing is retried.
                            if (jsonRsp != null && jsonRsp.has("code")) {
                                String rspCode = jsonRsp.optString("code");
                                if (rspCode.equals("A00000")) {
                                    PushLogger.logDebug("PushMsgRegisterDeviceToken",
                                            "register device token again success!");

                                    // 保存上传结果
                                    if (tokenUploaded) {
                                        PushPrefs.putLong(context, "lastUploadTokenDate",
                                                System.currentTimeMillis() / 1000);
                                    } else if (!resetUpload) {
                                        tokenUploaded = true;
                                    }

                                } else {
                                    PushLogger.logError("PushMsgRegisterDeviceToken",
                                            "register device token again return ",
                                            rspCode);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 5 * 60 * 1000);
    }

    /**
     * Returns early for a null or empty token or preference key. With reset false, the upload is
     * skipped when the stored token is unchanged, the last upload is under 12 hours old and the
     * stored notification switch matches; otherwise the new token and switch are saved before
     * sending. With reset true, the check is bypassed, the upload time is cleared and
     * tokenUploaded is set to false, but the token and switch are not saved.
     */
    public static void uploadDeviceToken(final Context context, final String tokenPrefKey,
                                         final String pushToken, boolean reset, final String pushApp) {

        if (pushToken == null || pushToken.isEmpty()) {
            return;
        }
        if (tokenPrefKey == null || tokenPrefKey.isEmpty()) {
            return;
        }

        resetUpload = reset;

        final String url;

        synchronized (lock) {
            // 1.判断token是否改变，如果没改变且间隔时间没有达到12小时，就不需要上传
            if (!reset) {
                String oldToken = "";
                if (tokenPrefKey.equals("key_iqiyi_push_uuid")) {
                    oldToken = PushPrefs.getString(context, tokenPrefKey, "");
                } else {
                    oldToken = PushPrefs.getString(context, tokenPrefKey, "");
                }

                // lastUploadTokenDate is the current time in seconds and deltaTime is the stored
                // upload time in seconds, or 0 if none has been recorded.
                long lastUploadTokenDate = System.currentTimeMillis() / 1000;
                long deltaTime = PushPrefs.getLong(context, "lastUploadTokenDate", 0L);

                int oldSwitch = PushPrefs.getInt(context, "key_sys_switch", 0);
                int currentSwitch = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;

                // Skipping needs all four conditions. For example, the same token uploaded 11
                // hours ago (39600 s < 43200 s) with an unchanged switch returns here, while 13
                // hours (46800 s) or a toggled setting uploads again. The contains check forces an
                // upload when no switch has been stored yet, even though the default 0 might
                // match.
                if (oldToken.equals(pushToken)
                        && lastUploadTokenDate - deltaTime < 3600 * 12
                        && oldSwitch == currentSwitch
                        && PushPrefs.getPreferences(context).contains("key_sys_switch")) {
                    Log.d("PushTaskManager", "token and system switch not changed or just uploaded!");
                    return;
                }

                // 保存push token
                PushPrefs.putString(context, tokenPrefKey, pushToken);

                // 保存系统通知开关状态
                PushPrefs.putInt(context, "key_sys_switch", currentSwitch);
            } else {
                // With a stored time of 0, the next non-reset call sees an age of the whole epoch,
                // so the 12-hour window cannot hold until a success writes a new time.
                PushPrefs.putLong(context, "lastUploadTokenDate", 0L);
                tokenUploaded = false;
            }

            if (pushToken == null || pushToken.isEmpty()) {
                Log.d("PushTaskManager", "token is null or empty! ");
                return;
            }

            // 2.上传token
            url = buildRegisterUrl(context, pushToken, pushApp);
        }

        // Sent outside the lock; both callbacks capture url, so a retry resends exactly this
        // request.
        httpClient.sendRequest(context, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("PushTaskManager", "onErrorResponse when register device token");

                scheduleRetry(context, url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String strRsp = response.body().string();

                Log.d("PushTaskManager", "onResponse code = " + code);
                Log.d("PushTaskManager", "onResponse body = " + strRsp);

                try {
                    JSONObject jsonRsp = new JSONObject(strRsp);
                    String rspCode = jsonRsp.optString("code");
                    // Any other code, including an empty one when "code" is missing, schedules a
                    // retry; a body that is not JSON throws into the catch and gets no retry.
                    if (rspCode.equals("A00000")) {

                        Log.d("PushTaskManager", "register device token success!");

                        // 保存上传结果
                        if (tokenUploaded) {
                            // Stored in seconds since the epoch, the unit used by the 12-hour
                            // check in this method.
                            PushPrefs.putLong(context, "lastUploadTokenDate", System.currentTimeMillis() / 1000);
                        } else if (!resetUpload) {
                            tokenUploaded = true;
                        }

                    } else {
                        Log.d("PushTaskManager", "register device token return " + code);

                        scheduleRetry(context, url);
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Keys are sorted in String natural order and null values fall back to an empty string. For
     * example, {token=t, app_id=7} with salt S gives the input "app_id=7|token=t|S" for
     * SignHelper.
     */
    public static String signParams(Map<String, String> params, String salt) {
        // 签名规则：
        // k1=v1|k2=v2|…|按key升序排列|…|kn=vn|salt

        SortedMap<String, String> sortedParams = new TreeMap<>(params);

        // Removing "sign" keeps a previously computed sign out of its own input.
        sortedParams.remove("sign");

        StringBuilder stringBuilder = new StringBuilder();

        Set<String> keys = sortedParams.keySet();
        for (String k : keys) {
            String v = sortedParams.get(k);
            stringBuilder.append(k).append("=").append(PushStrings.valueOrDefault(v, "")).append("|");
        }

        // the salt is left out of the log
        PushLogger.logDebug("PushMsgRegisterDeviceToken", "input " + stringBuilder);

        // The salt follows the last "|" and appears only in the signed input, never in the URL.
        String inputSignString = stringBuilder.append(salt).toString();

        String computedSign = SignHelper.sign(inputSignString);

        PushLogger.logDebug("PushMsgRegisterDeviceToken", "sign is " + computedSign);

        return computedSign;
    }

}
