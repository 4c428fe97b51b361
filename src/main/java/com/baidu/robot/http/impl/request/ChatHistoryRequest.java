/*
 * Asks a fixed history endpoint for chat messages before a given time and parses the reply with
 * ChatHistoryParser. The time comes from the constructor, and an optional delFrom is set before
 * the request data is built.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.ChatHistoryParser;

public class ChatHistoryRequest extends NewAbstractRequester{
    private long time ;
    private long delFrom;

    public long getDelFrom() {
        return delFrom;
    }

    public void setDelFrom(long delFrom) {
        this.delFrom = delFrom;
    }

    public ChatHistoryRequest(long time) {
        this.time = time ;
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.STRING;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData mData = new RobotParentRequestData("https://robot.example/saiya/history/beforeTime");
        mData.addGetParam("time",String.valueOf(time));
        // Only positive values are sent; with the default 0, time=1000 sends just time=1000 and no
        // del_from.
        if(delFrom > 0){
            mData.addGetParam("del_from",String.valueOf(delFrom));
        }
        return mData;
    }

    @Override
    protected AbstractParser createParser() {
        return new ChatHistoryParser();
    }
}
