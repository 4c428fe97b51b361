/*
 * Holds the request fields for one outgoing message: the query text, how it was entered, hint and
 * speech IDs, image URLs, location, service name, a voice switch, supported content types and a
 * free-form map of extra parameters. Every field has a plain getter and setter with no checks,
 * except getQueryType, which never returns an empty value. Nothing is copied, so callers share the
 * array and the map with this object.
 */
package com.baidu.duersdk.message;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;

public class SendMessageData {
    private String query = "";//如何看一下 或者 上一条邮件
    /**
     * Defaults to KEYBOARD ("1"). A setter call can overwrite it with null or "", and getQueryType
     * then maps that to UNKNOW.
     */
    private String queryType = "1"; //取值见MessageQueryType
    private String hintId = "";//当前提示语的唯一ID
    private String speechId = "";//当前语音指令的唯一ID
    private String imMessageType;//发送消息类型

    /**
     * contentType, request_from, client_query_intent, imMessageType, the three image URLs and
     * supportedContentType have no initializer and read as null until set, while query, the IDs
     * and the other strings start as "".
     */
    private String contentType;

    private boolean iswisecall;//是否为聪明入口标示

    private String request_from;

    private String client_query_intent;
    private String imgsearch_result = "";
    private String localSystemName = "";
    /**
     * Longitude and latitude both default to 0, which is a real coordinate, so the value alone
     * can't tell an unset location from one at that point.
     */
    private float localLongitude = 0;//poi获取本地者的经纬度信息
    private float localLatitude = 0;
    private String serviceName = "";

    /**
     * No check limits the value to 0 or 1; any int passed to the setter is stored.
     */
    private int aisSwitch = 0; //语音能力开关，1：开启，0：关闭

    private String oriImageUrl;
    private String thumbnailImgUrl;
    private String remoteImgUrl;

    private JSONArray supportedContentType;

    /**
     * Starts as an empty map owned by this object. The getter returns the live map, so a caller's
     * put changes this object, and setExtraParamMap replaces the reference, null included.
     */
    private HashMap<String, Object> extraParamMap = new HashMap<>();

    public JSONArray getSupportedContentType() {
        return supportedContentType;
    }

    /**
     * The array is stored by reference, so later changes made by the caller show through the
     * getter.
     */
    public void setSupportedContentType(JSONArray supportedContentType) {
        this.supportedContentType = supportedContentType;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQueryType() {
        // Example: a queryType of null or "" returns "11" (UNKNOW), while "7" returns "7". There
        // is no check that the value is one of MessageQueryType's codes.
        return !TextUtils.isEmpty(queryType) ? queryType : MessageQueryType.UNKNOW;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getHintId() {
        return hintId;
    }

    public void setHintId(String hintId) {
        this.hintId = hintId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public String getImMessageType() {
        return imMessageType;
    }

    public void setImMessageType(String imMessageType) {
        this.imMessageType = imMessageType;
    }

    public boolean iswisecall() {
        return iswisecall;
    }

    public void setIswisecall(boolean iswisecall) {
        this.iswisecall = iswisecall;
    }

    public String getRemoteImgUrl() {
        return remoteImgUrl;
    }

    public void setRemoteImgUrl(String remoteImgUrl) {
        this.remoteImgUrl = remoteImgUrl;
    }

    public String getThumbnailImgUrl() {
        return thumbnailImgUrl;
    }

    public void setThumbnailImgUrl(String thumbnailImgUrl) {
        this.thumbnailImgUrl = thumbnailImgUrl;
    }

    public String getOriImageUrl() {
        return oriImageUrl;
    }

    public void setOriImageUrl(String oriImageUrl) {
        this.oriImageUrl = oriImageUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getRequest_from() {
        return request_from;
    }

    public void setRequest_from(String request_from) {
        this.request_from = request_from;
    }

    public String getClient_query_intent() {
        return client_query_intent;
    }

    public void setClient_query_intent(String client_query_intent) {
        this.client_query_intent = client_query_intent;
    }

    public String getLocalSystemName() {
        return localSystemName;
    }

    public void setLocalSystemName(String localSystemName) {
        this.localSystemName = localSystemName;
    }

    public float getLocalLongitude() {
        return localLongitude;
    }

    public void setLocalLongitude(float localLongitude) {
        this.localLongitude = localLongitude;
    }

    public float getLocalLatitude() {
        return localLatitude;
    }

    public void setLocalLatitude(float localLatitude) {
        this.localLatitude = localLatitude;
    }

    public String getImgsearch_result() {
        return imgsearch_result;
    }

    public void setImgsearch_result(String imgsearch_result) {
        this.imgsearch_result = imgsearch_result;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getAisSwitch() {
        return aisSwitch;
    }

    public void setAisSwitch(int aisSwitch) {
        this.aisSwitch = aisSwitch;
    }

    public HashMap<String, Object> getExtraParamMap() {
        return extraParamMap;
    }

    public void setExtraParamMap(HashMap<String, Object> extraParamMap) {
        this.extraParamMap = extraParamMap;
    }

}
