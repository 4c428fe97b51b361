/*
 * Posts one statistics JSON string as the raw body of a request to the log endpoint, using
 * StatisticsParser for the reply. The target URL depends on the SDK's offline setting and, when
 * offline, on an optional debug override.
 */
package com.baidu.duersdk.tts.statistics.request;

import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.constant.DebugConfig;
import com.baidu.duersdk.tts.statistics.parser.StatisticsParser;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

public class StatisticsRequest extends NewAbstractRequester {
    /**
     * Path appended to either built-in host; a debug override URL is used as given, without this
     * path.
     */
    private static final String STATICS_URL = "/log";
    private static final String HTTTP_HOST_OFFLINE= "http://statistics-offline.example:8206/saiya";

    private static final String HTTPS_HOST_ONLINE = "https://statistics-online.example/saiya";

    private String jsonObject;

    /**
     * Logs the full payload on creation and keeps the string unchanged for createSendData.
     */
    public StatisticsRequest(String jsonObject) {
        this.jsonObject = jsonObject;
        AppLogger.i("AsrTime","tts打点:" + jsonObject);
    }

    @Override
    protected AbstractParser createParser() {
        return new StatisticsParser();
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.BODY;
    }

    @Override
    protected RobotParentRequestData createSendData(){

        // Built as a non-GET request whose body is the JSON string's bytes in the platform default
        // charset.
        RobotParentRequestData requestData = new RobotParentRequestData(getStaticsUrl());
        requestData.setGet(false);
        requestData.setBody(jsonObject.getBytes());
        return requestData;
    }


    /**
     * Offline with no debug URL gives the offline host plus /log; offline with a debug URL gives
     * that URL unchanged; online always gives the HTTPS host plus /log and ignores the debug URL.
     */
    public static String getStaticsUrl(){
        String url;
        if (DuerSDKImpl.getSdkConfig().getIsOffline()) {
            if (TextUtils.isEmpty(DebugConfig.getInstance().getStaticsUrl())) {
                url = HTTTP_HOST_OFFLINE + STATICS_URL;
            } else {
                url = DebugConfig.getInstance().getStaticsUrl();

            }
        } else {
            url = HTTPS_HOST_ONLINE + STATICS_URL;
        }

        return url;
    }
}
