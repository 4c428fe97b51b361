/*
 * Sends a GET to a caller-supplied url with no parameters or body and parses the reply with
 * AppOpenCallBackParser.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.AppOpenCallBackParser;

/**
 * APP打开回调接口
 */
public class AppOpenCallBackRequest extends NewAbstractRequester {

    /**
     * Used as given; no query parameters are added to it.
     */
    String url;

    public AppOpenCallBackRequest(String url) {
        this.url = url;
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.JSON;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData mData = new RobotParentRequestData(url);
        mData.setGet(true);
        return mData;
    }

    @Override
    protected AbstractParser createParser() {
        return new AppOpenCallBackParser();
    }
}
