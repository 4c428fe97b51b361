/*
 * Holds process-wide speech settings as static fields: client credentials, per-service auth
 * options, user identity, feature flags and server selection. Setters store values as given, and
 * getters hand them back. The speech, TTS and Duer auth getters first check that the required
 * fields are present and throw IllegalStateException if not, so setAuthKeys must run before any
 * component asks for those keys. The request builders and the Duer helper read identity and auth
 * from here rather than carrying their own configuration.
 */
package com.iqiyi.d.a.speech;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.iqiyi.voiceassistant.SdkHelper;
import com.iqiyi.voiceassistant.UserProfile;
import com.iqiyi.homeai.stat.DeviceId;

import java.util.ArrayList;
import java.util.List;

public class SpeechConfig {
    private static String clientKey;
    private static String clientSecret;

    private static String authCookie = "";
    private static String userId = "";
    private static String deviceIdOverride = "";

    private static UserProfile userProfile = null;

    private static SdkHelper.Options speechAuth;
    private static SdkHelper.Options ttsAuth;
    private static SdkHelper.Options fallbackAuth;
    private static SdkHelper.Options duerAuth;

    private static boolean analyticsEnabled = true;
    private static boolean enabled = true;
    private static boolean offlineMode = false;
    private static boolean debugEnabled = false;
    private static boolean useTestServer = false;
    private static String customHost = "";
    private static String appKey = "";
    /**
     * Defaults to "0" rather than empty, so callers always get a non-empty route id unless it is
     * changed.
     */
    private static String routeId = "0";
    private static String appName = "", appVersion = "", productId = "";
    private static List<String> keywords = new ArrayList<>();
    private static List<String> whiteList = new ArrayList<>();
    /**
     * 10000 ms, i.e. a ten second default.
     */
    private static long timeoutMillis = 10000;
    private static Location location;
    private static String clientId;

    public static void setClientCredentials(String id, String secret) {
        clientKey = id;
        clientSecret = secret;
    }

    /**
     * Stores the three references as passed with no checks; a missing or incomplete key only
     * surfaces when the matching getter runs.
     */
    public static void setAuthKeys(SdkHelper.Options speechAuth, SdkHelper.Options ttsAuth, SdkHelper.Options duerAuth) {
        SpeechConfig.speechAuth = speechAuth;
        SpeechConfig.ttsAuth = ttsAuth;
        SpeechConfig.duerAuth = duerAuth;
    }

    public static void setDebugEnabled(boolean b) {
        debugEnabled = b;
    }

    public static void setAnalyticsEnabled(boolean b) {
        analyticsEnabled = b;
    }

    /**
     * Speech auth needs name, value and type all non-empty; a null or partly filled option throws
     * here, at first use, instead of handing out a bad key.
     */
    public static SdkHelper.Options getSpeechAuth() {
        if (speechAuth == null || TextUtils.isEmpty(speechAuth.name) || TextUtils.isEmpty(speechAuth.value) || TextUtils.isEmpty(speechAuth.type))
            throw new IllegalStateException("Speech auth key is not set before initializing it");
        return speechAuth;
    }

    public static SdkHelper.Options getTtsAuth() {
        if (ttsAuth == null || TextUtils.isEmpty(ttsAuth.name) || TextUtils.isEmpty(ttsAuth.value) || TextUtils.isEmpty(ttsAuth.type))
            throw new IllegalStateException("TTS auth key is not set before initializing it");
        return ttsAuth;
    }

    /**
     * Unlike the speech and TTS checks, type is not required here; only name and value must be
     * non-empty.
     */
    public static SdkHelper.Options getDuerAuth() {
        if (duerAuth == null || TextUtils.isEmpty(duerAuth.name) || TextUtils.isEmpty(duerAuth.value))
            throw new IllegalStateException("Duer auth key is not set before initializing it");
        return duerAuth;
    }

    public static SdkHelper.Options getFallbackAuth() {
        // Returns null instead of throwing when the fallback is absent or has no name, so callers
        // must null-check; an option with a name but an empty value is still returned.
        return fallbackAuth == null || TextUtils.isEmpty(fallbackAuth.name) ? null : fallbackAuth;
    }

    public static Location getLocation() {
        return location;
    }

    public static String getDeviceId(Context context) {
        // A non-empty override wins; the empty-string default means no override, and only then is
        // the context used to read the Android ID.
        if (!TextUtils.isEmpty(deviceIdOverride))
            return deviceIdOverride;
        return DeviceId.getInstance(context).getAndroidId();
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getAuthCookie() {
        return authCookie;
    }

    public static UserProfile getUserProfile() {
        return userProfile;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getClientKey() {
        return clientKey;
    }

    public static boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public static boolean isOfflineMode() {
        return offlineMode;
    }

    public static String getServerUrl() {
        // Chooses between the two fixed base URLs; with useTestServer at its false default, the
        // https endpoint is returned.
        return useTestServer ? "http://203.0.113.10:80" : "https://api.service.example";
    }

    public static String getCustomHost() {
        return customHost;
    }

    /**
     * Returns the shared mutable list itself, so a caller that adds to it changes the config and
     * what hasCustomConfig reports.
     */
    public static List<String> getKeywords() {
        return keywords;
    }

    public static List<String> getWhiteList() {
        return whiteList;
    }

    public static boolean hasCustomConfig() {
        // True when any one source is set; for example an empty host and no whitelist with a
        // single keyword still returns true.
        return !TextUtils.isEmpty(customHost) || !keywords.isEmpty() || !whiteList.isEmpty();
    }

    public static String getAppName() {
        return appName;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getRouteId() {
        return routeId;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getProductId() {
        return productId;
    }

    public static boolean isWhiteListed(String id) {
        // Exact, case-sensitive match through List.contains on the shared list.
        return whiteList.contains(id);
    }

    public static long getTimeoutMillis() {
        return timeoutMillis;
    }
}
