/*
 * Turns a JSON response into an AgentInfo that always records the response code. Depending on that
 * code, it adds either device fields from the nested data object or the top-level msg text. parse
 * simply delegates to parseAgentInfo, which returns null when any read throws.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.request.AbsParser;

import org.json.JSONObject;

public class AgentInfoParser extends AbsParser<AgentInfoParser.AgentInfo> {
    /**
     * AgentInfo is an inner, non-static class, so each instance is tied to an enclosing parser.
     * Fields that are never assigned keep Java defaults: null strings and zero ints.
     */
    public class AgentInfo
    {
        String code;
        String message;
        public int agentGroup;
        public String deviceName;
        String deviceId;
        int codeType;
        public int agentType;
        public String city;
    }

    @Override
    public AgentInfo parse(JSONObject jsonObject)
    {
        return parseAgentInfo(jsonObject);
    }
    public AgentInfo parseAgentInfo(JSONObject jsonObject)
    {
        AgentInfo agentInfo = null;

        try {
            String code = readString(jsonObject, "code");
            agentInfo = new AgentInfo();
            agentInfo.code = code;
            // Only code A00000 fills the device fields, and only when a data object is present.
            // Code P00908 fills message instead, and any other code yields an object with only
            // code set.
            if ("A00000".equals(code)) {
                JSONObject dataJson = readJsonObject(jsonObject, "data");
                if(dataJson != null) {
                    agentInfo.agentGroup = readInt(dataJson, "agent_group");
                    agentInfo.deviceName = readString(dataJson, "device_name");
                    agentInfo.deviceId = readString(dataJson, "device_id");
                    agentInfo.codeType = readInt(dataJson, "Code_type");
                    agentInfo.agentType = readInt(dataJson, "agent_type");
                    agentInfo.city = readString(dataJson, "city");
                }
            }
            else if ("P00908".equals(code))
                agentInfo.message = readString(jsonObject, "msg");

        } catch (Exception e) {
            // Any exception throws away the partly filled object, so callers get null rather than
            // an AgentInfo with some fields set.
            agentInfo = null;
        }

        return agentInfo;
    }
}
