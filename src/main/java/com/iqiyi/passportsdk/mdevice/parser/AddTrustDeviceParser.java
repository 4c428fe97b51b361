/*
 * Turns a response whose data field is a JSON array of devices into an OnlineDeviceInfo that holds
 * only the devices list. parse returns the result of parseDeviceList, so callers get null unless
 * code is "A00000" and data is an array. Array entries that are not objects are logged and skipped
 * rather than aborting the parse.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.request.AbsParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTrustDeviceParser extends AbsParser<Object> {
    @Override
    public Object parse(JSONObject json) {
        return parseDeviceList(json);
    }

    public OnlineDeviceInfo parseDeviceList(JSONObject json){
        String code = readString(json, "code");
        JSONArray dataJa = readJsonArray(json, "data");

        if("A00000".equals(code) && dataJa != null){
            OnlineDeviceInfo onlineDeviceInfo = new OnlineDeviceInfo();

            OnlineDeviceInfo.Device device;
            JSONObject obj;
            // The list is created before the loop, so an empty data array yields an
            // OnlineDeviceInfo with an empty list rather than null.
            onlineDeviceInfo.devices = new ArrayList<>();

            for(int i = 0; i < dataJa.length(); i++){
                try {
                    obj = dataJa.getJSONObject(i);
                } catch (JSONException e) {
                    LogBuffer.logFormat("AddTrustDeviceParser", "getJSONObject:%s", e.getMessage());
                    // Resetting obj matters because it is declared outside the loop. Without the
                    // reset, a bad entry would add the previous iteration's object again.
                    obj = null;
                }
                if(obj != null){
                    device = new OnlineDeviceInfo.Device();
                    device.deviceId = readString(obj, "deviceId");
                    device.agentType = readString(obj, "agenttype");
                    device.deviceName = readString(obj, "deviceName");
                    device.deviceType = readString(obj, "deviceType");
                    device.location = readString(obj, "location");
                    device.platform = readString(obj, "platform");
                    device.isSafe = readString(obj, "isSafe");
                    device.isMaster = readString(obj, "isMaster");
                    device.picType = readString(obj, "picType");
                    // isCurrent is the only field read as an int; every other field is kept as the
                    // string that was read.
                    device.isCurrent = readInt(obj, "isCurrent");

                    onlineDeviceInfo.devices.add(device);
                }
            }

            return onlineDeviceInfo;
        }

        return null;
    }
}
