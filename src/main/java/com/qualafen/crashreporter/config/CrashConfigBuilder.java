/*
 * Mutable, chainable builder for report settings: each setter stores one value and returns the
 * same builder, getters expose the current values, and build() fills in a default callback and an
 * sdk version before copying everything into a new CrashInfo. build() does not reset the builder,
 * so later setter calls leave earlier CrashInfo objects unchanged but do affect later builds.
 * Fields without a setter keep their declared defaults.
 */
package com.qualafen.crashreporter.config;

import android.content.Context;
import android.text.TextUtils;

import com.qualafen.crashreporter.util.DeviceInfo2;

public class CrashConfigBuilder {


    /**
     * Read only by build(), to look up an sdk version when none was set; it may stay null.
     */
    private Context context;

    private String appKey = "";
    private String appVersion = "";
    private String channel = "";
    private String osVersion = "";
    private String deviceId = "";
    /**
     * userId, bizId, enabled, anrEnabled, nativeEnabled, jsEnabled, silent, logEnabled, tag,
     * dataUrl, timeout, ext and retryCount have no setter in this class, so every CrashInfo built
     * here gets their declared defaults; tag, dataUrl and ext stay null, and timeout and
     * retryCount stay 0.
     */
    private String userId = "";
    /**
     * processName defaults to null rather than to an empty string, unlike the other identity
     * strings.
     */
    private String processName = null;
    private String sdkVersion = "";
    private String bizId = "0";
    private boolean enabled = false;
    private boolean debugMode = false;
    /**
     * The defaults 200 and 50 pass straight into CrashInfo; setMaxLength and setMaxCount accept
     * any int, including zero or negative values, without checks.
     */
    private int maxLength = 200;
    private int maxCount = 50;
    private boolean anrEnabled = false;
    private boolean nativeEnabled = true;
    private boolean jsEnabled = false;
    private String extraData = "";
    private boolean silent = true;
    private boolean logEnabled = false;
    private String tag;
    private CrashCallback callback;
    private String dataUrl;
    private int timeout;
    private String ext;
    private int retryCount;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAnrEnabled() {
        return anrEnabled;
    }

    public CrashConfigBuilder setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public boolean isDebugMode() {
        return debugMode;
    }


    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getProcessName() {
        return processName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getTag() {
        return tag;
    }

    public String getBizId() {
        return bizId;
    }

    public CrashCallback getCallback() {
        return callback;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public boolean isJsEnabled() {
        return jsEnabled;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Returns the logEnabled value; with defaults this is false.
     */
    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Returns the silent value; with defaults this is true.
     */
    public boolean isSilent() {
        return silent;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getExt() {
        return ext;
    }

    public CrashConfigBuilder setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }


    public CrashConfigBuilder setCallback(CrashCallback callback) {
        this.callback = callback;
        return this;
    }

    public CrashConfigBuilder setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public CrashConfigBuilder setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public CrashConfigBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public CrashConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public CrashConfigBuilder setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public CrashConfigBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public CrashConfigBuilder setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public CrashConfigBuilder setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public CrashConfigBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public CrashConfigBuilder setContext(Context context) {
        this.context = context;
        return this;
    }


    /**
     * Mutates the builder itself: a null callback is replaced by a DefaultCrashCallback, and an
     * sdk version that TextUtils.isEmpty treats as missing (null or "") is fetched from
     * DeviceInfo2 only when a context was set. So setSdkVersion(null) with no context leaves
     * sdkVersion null in the CrashInfo, and calling build() twice reuses the same default callback
     * instance.
     */
    public CrashInfo build() {
        if (callback == null) {
            callback = new DefaultCrashCallback();
        }

        if (TextUtils.isEmpty(sdkVersion) && context != null) {
            sdkVersion = DeviceInfo2.getAppVersion(context);
        }

        return new CrashInfo(this);
    }
}
