/*
 * Builds a non-GET request whose body is a prebuilt JSON string, sent to the configured endpoint,
 * and parses the reply with BdussParser.
 */
package com.baidu.duersdk.sysinfo.http.request;

import com.baidu.duersdk.sysinfo.SysInfoConfig;
import com.baidu.duersdk.sysinfo.http.parser.BdussParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

public class BdussRequest extends NewAbstractRequester {
    private String jsonObject;

    /**
     * The argument is already-serialized JSON text, not an object; NullSysInfoImpl passes the
     * result of jsonObject.toString().
     */
    public BdussRequest(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    protected AbstractParser createParser() {
        return new BdussParser();
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.BODY;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData sendData = new RobotParentRequestData(SysInfoConfig.URL);
        sendData.setGet(false);
        // getBytes encodes the JSON text with the platform default charset.
        sendData.setBody(jsonObject.getBytes());
        sendData.getHeaders().get("Cookie");
        return sendData;
    }
}
