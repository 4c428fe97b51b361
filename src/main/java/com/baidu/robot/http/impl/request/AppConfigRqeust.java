/*
 * Posts a raw body to a fixed app-config endpoint and reads the reply with AppConfigParser. The
 * body string is kept in a field and read only when createSendData builds the request data.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.AppConfigParser;

/**
 * 获取应用配置
 */
public class AppConfigRqeust extends NewAbstractRequester {

    private String body;

    public AppConfigRqeust(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    protected RequestType setRequestType() {
        // BODY type, matching the raw bytes set in createSendData.
        return RequestType.BODY;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData mData = new RobotParentRequestData("https://robot.example/app_conf");
        mData.setGet(false);
        if (body != null) {
            // Encoded with the platform default charset; a null body sends no body at all.
            mData.setBody(body.getBytes());
        }
        return mData;
    }

    @Override
    protected AbstractParser createParser() {
        return new AppConfigParser();
    }
}
