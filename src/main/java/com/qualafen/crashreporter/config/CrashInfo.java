/*
 * Snapshot of a CrashConfigBuilder's settings, copied once in the constructor and then read
 * through getters; setSdkVersion is the only method that changes a field afterwards. Only build()
 * supplies the default callback and the context-based sdk version, so constructing one directly
 * from a raw builder can leave callback null and sdkVersion empty. The callback object itself is
 * shared with the builder rather than copied.
 */
package com.qualafen.crashreporter.config;

public class CrashInfo {
    private String appKey;
    private String appVersion;
    private String channel;
    private String osVersion;
    private String deviceId;
    private String userId;
    private String processName;
    private String sdkVersion;
    private String bizId;
    /**
     * uploadEnabled is read from the builder's isEnabled(), which is false unless that builder
     * value changes.
     */
    private boolean uploadEnabled;
    private boolean debugEnabled;
    private boolean anrEnabled;
    private boolean nativeEnabled;
    private boolean jsEnabled;
    private String extraData;
    private boolean logEnabled;
    private CrashCallback callback;
    private int maxLength;
    private int maxCount;
    private String tag;
    private String extraTag;
    private String sessionId;
    private String sessionTag;
    private String crashSource;
    private String reportUrl;
    private boolean silent;
    private boolean rooted;
    /**
     * Holds the builder's silent value, true by default, and is separate from the silent field
     * below, which is always false here.
     */
    private boolean sampled;
    private String dataUrl;
    private int timeout;
    private String ext;
    private int retryCount;

    public boolean isSampled() {
        return sampled;
    }


    /**
     * Each identity field copies the builder getter of the same name.
     */
    public CrashInfo(CrashConfigBuilder config) {
        this.appKey = config.getAppKey();
        this.appVersion = config.getAppVersion();
        this.channel = config.getChannel();
        this.deviceId = config.getDeviceId();
        this.userId = config.getUserId();
        // processName stays null unless setProcessName was called, because the builder defaults it
        // to null rather than to an empty string.
        this.processName = config.getProcessName();
        this.sdkVersion = config.getSdkVersion();
        this.osVersion = config.getOsVersion();
        this.bizId = config.getBizId();
        this.uploadEnabled = config.isEnabled();
        this.callback = config.getCallback();
        this.maxLength = config.getMaxLength();
        // nativeEnabled follows the builder's native flag, and debugEnabled follows its debug
        // mode.
        this.nativeEnabled = config.isNativeEnabled();
        this.maxCount = config.getMaxCount();
        this.anrEnabled = config.isAnrEnabled();
        this.debugEnabled = config.isDebugMode();
        // logEnabled takes isLogEnabled(), and jsEnabled takes isJsEnabled().
        this.logEnabled = config.isLogEnabled();
        // dataUrl and reportUrl both hold the builder's data URL.
        this.dataUrl = config.getDataUrl();
        this.jsEnabled = config.isJsEnabled();
        // sampled takes the builder's isSilent(), its silent value.
        this.sampled = config.isSilent();
        // extraData takes the builder's value; the other per-session values start empty or false
        // and have no setters here, so they keep these values for the object's life.
        this.extraData = config.getExtraData();
        this.extraTag = "";
        this.silent = false;
        this.rooted = false;
        this.tag = config.getTag();
        this.sessionId = "";
        this.sessionTag = "";
        this.crashSource = "";
        this.reportUrl = config.getDataUrl();
        this.timeout = config.getTimeout();
        this.ext = config.getExt();
        this.retryCount = config.getRetryCount();
    }

    /**
     * The only mutator after construction; it lets a caller replace the version, for instance when
     * build() had no context and left it empty. It accepts null without a check.
     */
    public void setSdkVersion(String v) {
        this.sdkVersion = v;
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

    public String getProcessName() {
        return processName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getBizId() {
        return bizId;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Reports the builder's max count, 50 unless setMaxCount changed it; for example,
     * setMaxCount(0) arrives here as 0 with no clamping.
     */
    public int getMaxCount() {return maxCount;}

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public boolean isAnrEnabled() {
        return anrEnabled;
    }

    public CrashCallback getCallback() {
        return callback;
    }

    /**
     * Null for instances built from a CrashConfigBuilder, whose tag has no setter and no initial
     * value.
     */
    public String getTag() {
        return tag;
    }

    public String getExtraData() {
        return extraData;
    }


    public String getExtraTag() {
        return extraTag;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    /**
     * Always returns false: the constructor fixes silent to false and nothing here changes it,
     * whatever the builder's isSilent() returned.
     */
    public boolean isSilent() {
        return silent;
    }

    public boolean isRooted() {
        return rooted;
    }

    public boolean isJsEnabled() {
        return jsEnabled;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionTag() {
        return sessionTag;
    }

    public String getCrashSource() {
        return crashSource;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    /**
     * timeout and retryCount come from builder fields with no setter, so both read 0 for any
     * instance built from a CrashConfigBuilder as shown.
     */
    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getExt() {
        return ext;
    }
}
