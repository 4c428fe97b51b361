/*
 * Holds the five identity values a push service receives at init. Every field is final and set
 * only by the constructor, so each getter returns exactly what was passed in.
 */
package com.iqiyi.pushservice;

/**
 * The app's identity for push: app id, device id, version, platform and business.
 */
public class BasicPushParam {
    private final int appId;
    private final String deviceId;
    private final String appVer;
    private final int platform;
    private final String business;

    /**
     * No argument is checked: null strings are stored as given, and so is any int, including zero
     * or a negative.
     */
    public BasicPushParam(int appId, String deviceId, String appVer, int platform, String business) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.appVer = appVer;
        this.platform = platform;
        this.business = business;
    }

    public int getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVer() {
        return appVer;
    }

    public int getPlatform() {
        return platform;
    }

    public String getBusiness() {
        return business;
    }
}
