/*
 * Posts a JSON object to a caller-supplied url and parses the reply with GetSdkVerifyParser, which
 * keeps the whole reply as JSON.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.GetSdkVerifyParser;

import org.json.JSONObject;

public class GetSdkVerifyRequest extends NewAbstractRequester {

    String url;
    JSONObject mJsonReq;

    public GetSdkVerifyRequest(String url, JSONObject jsonReq) {
        this.url = url;
        this.mJsonReq = jsonReq;
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.JSON;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData mData = new RobotParentRequestData(url);
        // POST, so the JSON object travels in the request rather than as query parameters.
        mData.setGet(false);
        // A null request object sends the POST with no JSON set.
        if (mJsonReq != null) {
            mData.setJsonObject(mJsonReq);
        }
        return mData;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetSdkVerifyParser();
    }
}
