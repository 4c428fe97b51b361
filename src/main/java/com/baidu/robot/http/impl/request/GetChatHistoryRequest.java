/*
 * Requests one chat history entry by id from a fixed endpoint as a query parameter and parses it
 * with GetChatHistoryParser.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.GetChatHistoryParser;

public class GetChatHistoryRequest extends NewAbstractRequester {

    private String id;

    public GetChatHistoryRequest(String id) {
        this.id = id;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetChatHistoryParser();
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.STRING;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData mData = new RobotParentRequestData("https://robot.example/saiya/history/get");
        // The id is passed exactly as given to the constructor.
        mData.addGetParam("id", id);
        return mData;
    }
}
