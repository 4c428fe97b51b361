/*
 * Maps a status response's data object to MdeviceInfo, returning null unless code is "A00000" and
 * data is present. Missing ints default to 0 and missing booleans to false. Besides the raw
 * fields, it derives two role values from device_state and account_state. It also builds an
 * Operation whose type copies account_in_process.status when that object's ret flag is true.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.request.AbsParser;

import org.json.JSONObject;

public class MdeviceInfoParser extends AbsParser<MdeviceInfo> {
    @Override
    public MdeviceInfo parse(JSONObject json) {
        return parseMdeviceInfo(json);
    }

    public MdeviceInfo parseMdeviceInfo(JSONObject json){
        String code = readString(json,"code");
        JSONObject data = readJsonObject(json,"data");

        if("A00000".equals(code) && data != null){
            MdeviceInfo mdeviceInfo = new MdeviceInfo();
            mdeviceInfo.deviceState = readInt(data, "device_state", 0);
            mdeviceInfo.accountState = readInt(data, "account_state", 0);
            mdeviceInfo.hasPhone = readBoolean(data, "has_phone", false);
            mdeviceInfo.areaCode = readString(data,"area_code");

            JSONObject jsonObject = readJsonObject(data,"account_in_process");
            if(jsonObject != null){
                MdeviceInfo.Account_in_process account_in_process = new MdeviceInfo.Account_in_process();
                account_in_process.ret = readBoolean(jsonObject,"ret",false);
                account_in_process.status = readInt(jsonObject,"status",0);

                mdeviceInfo.accountInProcess = account_in_process;
                // operation stays unset when account_in_process is missing or when ret is false.
                if (account_in_process.ret) {
                    mdeviceInfo.operation = new MdeviceInfo.Operation();
                    mdeviceInfo.operation.type = account_in_process.status;
                }
            }
            // Example: device_state 1 gives 1 for both values. device_state 0 with account_state 1
            // gives 2 for both. If neither is 1, primaryDeviceState is 3 but deviceRole is 0.
            mdeviceInfo.primaryDeviceState = mdeviceInfo.deviceState == 1 ? 1 : mdeviceInfo.accountState == 1 ? 2 : 3;
            mdeviceInfo.deviceRole = mdeviceInfo.deviceState == 1 ? 1 : mdeviceInfo.accountState == 1 ? 2 : 0;
            mdeviceInfo.status = readInt(data, "protect_status", 0);

            return mdeviceInfo;
        }

        return null;
    }
}
