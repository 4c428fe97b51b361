/*
 * Holds the app and device values that DeviceTokenUploader reads through PushConfig.getAppInfo()
 * to build and sign the token registration request. It is a plain mutable bean: each getter
 * returns its field as stored, with no validation or defaults applied.
 */
package com.iqiyi.push.token;

public class PushAppInfo {

	/**
	 * Sent as the "key" parameter and included in the sign, with an empty-string fallback applied
	 * by the uploader.
	 */
	private String appKey;

	// 注册token接口参数列表
	private int appId;
	private String deviceId;
	private String region;
	private int platform;
	private int clientId;
	private String osLanguage;
	private String uid;

	private String version; // app版本号

	private int regionSwitch;
	private int msgSwitch;
	/**
	 * Starts at -1, unlike the other int fields, which start at 0; it feeds pp_msg_sw in the
	 * registration request.
	 */
	private int ppMsgSwitch = -1;
	/**
	 * Never sent as a parameter; it is appended to the sorted parameter string before signing, so
	 * changing it changes every sign.
	 */
	private String salt;

	/**
	 * Used as quid only when the upload carries a non-empty token.
	 */
	private String quid;
	private String pushToken;
	private String ppToken;
	private String pushApp;
	private String extraKey;
	private String channel;

	private boolean debugEnabled = false;
	private boolean strictMode = false;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPpToken() {
        return ppToken;
    }

    public void setPpToken(String ppToken) {
        this.ppToken = ppToken;
    }

    public String getPushApp() {
        return pushApp;
    }

    public void setPushApp(String pushApp) {
        this.pushApp = pushApp;
    }

    public String getExtraKey() {
        return extraKey;
    }

    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getClientId() {
        return clientId;
    }

    public String getOsLanguage() {
        return osLanguage;
    }

    public void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getRegionSwitch() {
        return regionSwitch;
    }

    public void setRegionSwitch(int regionSwitch) {
        this.regionSwitch = regionSwitch;
    }

    public int getMsgSwitch() {
        return msgSwitch;
    }

    public void setMsgSwitch(int msgSwitch) {
        this.msgSwitch = msgSwitch;
    }

    public int getPpMsgSwitch() {
        return ppMsgSwitch;
    }

    public String getQuid() {
        return quid;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getChannel() {
        return channel;
    }

}
