/*
 * Builds a fresh JSONObject of device, app, channel, identity and location fields for statistics
 * reports. It reads config, location and app id from DuerSDKImpl and SdkVerifyManager on each
 * call.
 */
package com.baidu.duersdk.utils;

import android.os.Build;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUtil {

    public static JSONObject getBaseJsonData(){
        JSONObject userData = new JSONObject();
        // Only JSONException is caught. If a put throws it, filling stops there and the fields
        // added so far are returned. An exception from any getter, such as a null location info,
        // goes to the caller.
        try {
            userData.put("channel", "");
            userData.put("from","tv");
            userData.put("appid", SdkVerifyManager.getInstance().getAppId());
            userData.put("operation_system", "android");
            userData.put("operation_system_version", Build.VERSION.RELEASE);
            userData.put("device_brand", Build.BRAND);
            userData.put("device_model", Build.MODEL);
            userData.put("channel_ctag", DuerSDKImpl.getSdkConfig().getChannelCtag());
            userData.put("channel_from", DuerSDKImpl.getSdkConfig().getChannelFrom());

            userData.put("location_system" , DuerSDKImpl.getLocation().getLocationInfo().coorType);
            userData.put("cuid", DuerSDKImpl.getSdkConfig().getCUID());
            // stdcuid carries the same getCUID value as cuid.
            userData.put("stdcuid", DuerSDKImpl.getSdkConfig().getCUID());
            userData.put("lo", DuerSDKImpl.getLocation().getLocationInfo().longitude);
            userData.put("la" , DuerSDKImpl.getLocation().getLocationInfo().latitude);
            userData.put("city", "");
            userData.put("version", DuerSDKImpl.getSdkConfig().getAppVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            if (userData == null){
                userData = new JSONObject();
            }
        }
        return userData;
    }

}
