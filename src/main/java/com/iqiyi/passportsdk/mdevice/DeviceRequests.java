/*
 * Static helpers that build each MdeviceApi request from the current auth cookie, adding the
 * account envinfo for most writes. Each attaches a parser or a callback adapter and hands the
 * request to the account cache to send. Results reach the caller's ResponseCallback or
 * NetworkCallback; methods that return a value return only the request URL. The inline adapters
 * treat code A00000 as success and send other codes down the failure path with the msg field.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.api2.ArrayDataCallback;
import com.iqiyi.passportsdk.api2.VoidDataCallback;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.mdevice.parser.AddTrustDeviceParser;
import com.iqiyi.passportsdk.mdevice.parser.MdeviceInfoParser;
import com.iqiyi.passportsdk.mdevice.parser.OnlineDeviceInfoParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceRequests {

    /**
     * MdeviceInfoParser builds the typed result before the callback runs. Nothing here stores it
     * in DeviceManager, so getMainDeviceFlag sees it only if a caller calls setMdeviceInfo.
     */
    public static String fetchMdeviceInfo(ResponseCallback<MdeviceInfo> callback) {
        HttpRequest<MdeviceInfo> request =
                PassportSdk.getService(MdeviceApi.class).getMdeviceInfo(PassportUserUtils.getAuthCookie());
        request.setParser(new MdeviceInfoParser()).setCallback(callback);
        // The URL is returned right after request() and describes the built request, not its
        // outcome.
        PassportSdk.getAccountCache().request(request);
        return request.getUrl();
    }

    /**
     * The requestType argument follows the stored token: "1" sends "25", and anything else sends
     * "24". serviceId is fixed at 1.
     */
    public static String setMdevice(String authCode, String area_code, String cellphoneNumber, ResponseCallback<Void> callback) {
        HttpRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class)
                .setMdevice(PassportUserUtils.getAuthCookie(),
                        "1".equals(DeviceManager.getInstance().getToken()) ? "25" : "24",
                        1, authCode, area_code, cellphoneNumber, PassportSdk.getAccountConfig().getEnvinfo());
        // Only setMdevice overrides the connect timeout. VoidDataCallback reduces the JSON
        // result to a success or failure with no payload.
        request.setConnectTimeout(1).setCallback(new VoidDataCallback(callback));
        PassportSdk.getAccountCache().request(request);
        return request.getUrl();
    }

    public static String unbindMdevice(ResponseCallback<Void> callback) {
        HttpRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class)
                .unbindMdevice(PassportUserUtils.getAuthCookie(), PassportSdk.getAccountConfig().getEnvinfo());
        request.setCallback(new VoidDataCallback(callback));
        PassportSdk.getAccountCache().request(request);
        return request.getUrl();
    }

    public static String undoModifyMdevice(ResponseCallback<Void> callback) {
        HttpRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class)
                .undoModifyMdevice(PassportUserUtils.getAuthCookie(), PassportSdk.getAccountConfig().getEnvinfo());
        request.setCallback(new VoidDataCallback(callback));
        PassportSdk.getAccountCache().request(request);
        return request.getUrl();
    }

    /**
     * show_playing_device is always sent as 1.
     */
    public static String fetchOnlineDevices(ResponseCallback<OnlineDeviceInfo> callback) {
        HttpRequest<OnlineDeviceInfo> request = PassportSdk.getService(MdeviceApi.class)
                .getOnlineDevices(PassportUserUtils.getAuthCookie(), 1);
        request.setParser(new OnlineDeviceInfoParser()).setCallback(callback);
        PassportSdk.getAccountCache().request(request);
        return request.getUrl();
    }

    public static String closeDeviceProtect(ResponseCallback<Void> callback) {
        HttpRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class)
                .closeDeviceProtect(PassportUserUtils.getAuthCookie(), PassportSdk.getAccountConfig().getEnvinfo());
        request.setCallback(new VoidDataCallback(callback));
        PassportSdk.getAccountCache().request(request);
        return request.getUrl();
    }

    /**
     * The adapter unwraps the status string from the nested data object before calling the
     * caller's callback.
     */
    public static String fetchDeviceProtectStatus(ResponseCallback<String> callback) {
        HttpRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class)
                .getDeviceProtectStatus(PassportUserUtils.getAuthCookie());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // With A00000 and a data object, the caller gets data.status; optString turns a
                // missing status into an empty string.
                if ("A00000".equals(data.optString("code"))) {
                    JSONObject dataJson = data.optJSONObject("data");
                    if (dataJson != null) {
                        callback.onSuccess(dataJson.optString("status"));
                        return;
                    }
                }
                // Reached for any other code, or for A00000 without data. opt returns null when
                // msg is absent, so the failure argument may be null.
                callback.onFailure(data.opt("msg"));
            }

            @Override
            public void onFailure(Object err) {
                // Transport errors pass the original error object through unchanged.
                callback.onFailure(err);
            }
        });
        PassportSdk.getAccountCache().request(request);
        return request.getUrl();
    }

    /**
     * Returns nothing, so callers get no URL. The trust list reuses the online-device parser.
     */
    public static void fetchTrustDevices(ResponseCallback<OnlineDeviceInfo> callback) {
        HttpRequest<OnlineDeviceInfo> request = PassportSdk.getService(MdeviceApi.class)
                .getTrustDevices(PassportUserUtils.getAuthCookie());
        request.setParser(new OnlineDeviceInfoParser()).setCallback(callback);
        PassportSdk.getAccountCache().request(request);
    }

    /**
     * selectedDevice must be non-null because its deviceId and agentType are read while the
     * request is built. A null throws NullPointerException before anything is sent.
     */
    public static void kickDevice(final NetworkCallback callback, OnlineDeviceInfo.Device selectedDevice, String phoneNumber, String authCode, String serviceId, String requestType) {
        HttpRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class).kickDevice(PassportUserUtils.getAuthCookie(), PassportSdk.getAccountConfig().getEnvinfo(), selectedDevice.deviceId, selectedDevice.agentType, phoneNumber, authCode, serviceId, requestType);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                // Any other code reports both code and msg through onFailed.
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                    return;
                }
                String msg = data.optString("msg");
                callback.onFailed(code, msg);
            }

            @Override
            public void onFailure(Object err) {
                // Transport failures collapse into onNetworkError and drop the error object.
                callback.onNetworkError();
            }
        });
        PassportSdk.getAccountCache().request(request);
    }

    /**
     * Same flow as kickDevice, but only the device id is sent, without its agentType.
     */
    public static void delTrustDevice(final NetworkCallback callback, OnlineDeviceInfo.Device selectedDevice, String phoneNumber, String authCode, String serviceId, String requestType) {
        HttpRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class).delTrustDevice(PassportUserUtils.getAuthCookie(), PassportSdk.getAccountConfig().getEnvinfo(), selectedDevice.deviceId, phoneNumber, authCode, serviceId, requestType);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                    return;
                }
                String msg = data.optString("msg");
                callback.onFailed(code, msg);
            }

            @Override
            public void onFailure(Object err) {
                callback.onNetworkError();
            }
        });
        PassportSdk.getAccountCache().request(request);
    }

    public static String openDeviceProtect(ResponseCallback<Void> callback) {
        HttpRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class)
                .openDeviceProtect(PassportUserUtils.getAuthCookie(), PassportSdk.getAccountConfig().getEnvinfo());
        request.setCallback(new VoidDataCallback(callback));
        PassportSdk.getAccountCache().request(request);
        return request.getUrl();
    }

    /**
     * Uses AddTrustDeviceParser rather than OnlineDeviceInfoParser, although the result type is
     * the same OnlineDeviceInfo.
     */
    public static void fetchOnlineDevicesForAddTrust(ResponseCallback<OnlineDeviceInfo> callback) {
        HttpRequest<OnlineDeviceInfo> request = PassportSdk.getService(MdeviceApi.class)
                .getOnlineDevicesForAddTrust(PassportUserUtils.getAuthCookie(), PassportSdk.getAccountConfig().getEnvinfo());
        request.setParser(new AddTrustDeviceParser()).setCallback(callback);
        PassportSdk.getAccountCache().request(request);
    }

    /**
     * agentType is a String here, matching the add_agenttype parameter of
     * MdeviceApi.addTrustDevice.
     */
    public static void addTrustDevice(ResponseCallback<JSONArray> callback, String deviceId, String agentType) {
        HttpRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class)
                .addTrustDevice(PassportUserUtils.getAuthCookie(), PassportSdk.getAccountConfig().getEnvinfo(), deviceId, agentType);
        // ArrayDataCallback reduces the JSON result to a JSONArray for the callback.
        request.setCallback(new ArrayDataCallback(callback));
        PassportSdk.getAccountCache().request(request);
    }
}
