/*
 * Parses an online-device response into OnlineDeviceInfo. From data it reads the protection flag,
 * the device limits, the alert text and the suggested device id. It builds an optional per-kind
 * NumItem from max_num_item and one Device for each object in device_list. It returns null unless
 * code is "A00000" and data is an object.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.request.AbsParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineDeviceInfoParser extends AbsParser<OnlineDeviceInfo> {
    @Override
    public OnlineDeviceInfo parse(JSONObject json) {
        return parseOnlineDeviceInfo(json);
    }

    public OnlineDeviceInfo parseOnlineDeviceInfo(JSONObject json){
        String code = readString(json, "code");
        JSONObject data = readJsonObject(json, "data");

        if("A00000".equals(code) && data != null){
            OnlineDeviceInfo onlineDeviceInfo = new OnlineDeviceInfo();
            // open_protect defaults to false, while the int fields use readInt's own default.
            onlineDeviceInfo.openProtect = readBoolean(data,"open_protect", false);
            onlineDeviceInfo.maxSafeNum = readInt(data,"max_safe_num");
            onlineDeviceInfo.maxNum = readInt(data,"max_num");
            onlineDeviceInfo.alertMsg = readString(data,"alert_msg");
            onlineDeviceInfo.suggestDeviceId = readString(data, "suggest_device_id");

            JSONArray list = readJsonArray(data,"device_list");
            JSONObject maxNumItem = readJsonObject(data,"max_num_item");

            // numItem stays unset when max_num_item is absent, so readers must check it for null.
            if(maxNumItem != null){
                OnlineDeviceInfo.NumItem numItem = new OnlineDeviceInfo.NumItem();
                numItem.all = readInt(maxNumItem,"all");
                numItem.mba = readInt(maxNumItem,"mba");
                numItem.pad = readInt(maxNumItem,"pad");
                numItem.pca = readInt(maxNumItem,"pca");

                onlineDeviceInfo.numItem = numItem;
            }

            // On success, devices is never null. It is empty when device_list is missing or holds
            // no objects.
            onlineDeviceInfo.devices = new ArrayList<>();

            if(list != null) {
                OnlineDeviceInfo.Device device;
                JSONObject obj;

                for(int i = 0; i < list.length(); i++){
                    try {
                        obj = list.getJSONObject(i);
                    } catch (JSONException e) {
                        LogBuffer.log("OnlineDeviceInfoParser--->", e.getMessage());
                        // Clearing obj stops a bad entry from re-adding the previous device; the
                        // entry is logged and skipped.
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
                        // Unlike AddTrustDeviceParser, this parser reads addTime and isPlaying but
                        // not isCurrent.
                        device.addTime = readInt(obj, "addTime");
                        device.isPlaying = readString(obj, "isPlaying");

                        onlineDeviceInfo.devices.add(device);
                    }
                }
            }

            return onlineDeviceInfo;
        } else {
            return null;
        }
    }
}
