/*
 * Declares the device-management endpoints as annotated methods. @ApiUrl gives each address and
 * each @Param names the field its argument is sent as. The return type shows whether a parser is
 * expected (MdeviceInfo, OnlineDeviceInfo) or the raw JSONObject comes back. DeviceRequests
 * obtains an implementation through PassportSdk.getService and pairs each typed method with
 * MdeviceInfoParser, OnlineDeviceInfoParser or AddTrustDeviceParser. Every method carries
 * @HttpMethod(1).
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.request.annotation.ApiUrl;
import com.iqiyi.passportsdk.request.annotation.HttpMethod;
import com.iqiyi.passportsdk.request.annotation.Param;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import org.json.JSONObject;

public interface MdeviceApi {

    /**
     * Typed result; DeviceRequests.fetchMdeviceInfo supplies MdeviceInfoParser.
     */
    @ApiUrl(value = "https://accounts.example/apis/user/account_mdevice_info.action")
    @HttpMethod(value = 1)
    HttpRequest<MdeviceInfo> getMdeviceInfo(@Param(value = "authcookie") String authCookie);

    /**
     * showPlayingDevice is an int, and DeviceRequests.fetchOnlineDevices always sends 1.
     */
    @ApiUrl(value = "https://accounts.example/apis/user/get_online_device.action")
    @HttpMethod(value = 1)
    HttpRequest<OnlineDeviceInfo> getOnlineDevices(@Param(value = "authcookie") String authCookie, @Param("show_playing_device") int showPlayingDevice);

    /**
     * Sends only the cookie and envinfo; DeviceRequests wraps the raw JSON in VoidDataCallback.
     */
    @ApiUrl(value = "https://accounts.example/apis/user/unbind_mdevice.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> unbindMdevice(@Param(value = "authcookie") String authCookie, @Param("envinfo") String envinfo);

    /**
     * Unlike kickDevice and delTrustDevice, serviceId is an int here while requestType is a
     * String. DeviceRequests passes 1 and "24" or "25". Argument order must match these
     * annotations because every value is positional.
     */
    @ApiUrl(value = "https://accounts.example/apis/user/set_mdevice.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> setMdevice(@Param(value = "authcookie") String authCookie,
                                       @Param("requestType") String requestType,
                                       @Param("serviceId") int serviceId,
                                       @Param("authCode") String authCode,
                                       @Param("area_code") String areaCode,
                                       @Param("cellphoneNumber") String cellphoneNumber,
                                       @Param("envinfo") String envinfo);

    /**
     * Device id and agent type are both Strings. The response is not parsed into a model:
     * DeviceRequests wraps it in ArrayDataCallback.
     */
    @ApiUrl(value = "https://accounts.example/apis/user/add_trust_device.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> addTrustDevice(@Param(value = "authcookie") String authCookie, @Param("envinfo") String envinfo,
                                           @Param("add_device_id") String addDeviceId, @Param("add_agenttype") String addAgenttype);

    /**
     * Takes the same phone, authCode, serviceId and requestType arguments as kickDevice, but no
     * agent type.
     */
    @ApiUrl(value = "https://accounts.example/apis/user/del_trust_device.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> delTrustDevice(@Param(value = "authcookie") String authCookie, @Param("envinfo") String envinfo,
                                           @Param("del_device_id") String delDeviceId, @Param("cellphoneNumber") String cellphoneNumber,
                                           @Param("authCode") String authCode, @Param("serviceId") String serviceId,
                                           @Param("requestType") String requestType);

    /**
     * DeviceRequests.kickDevice passes the selected device's deviceId and then its agentType, so
     * their order here must stay kick_device_id before kick_agenttype.
     */
    @ApiUrl(value = "https://accounts.example/apis/user/kick_device.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> kickDevice(@Param(value = "authcookie") String authCookie, @Param("envinfo") String envinfo,
                                       @Param("kick_device_id") String kickDeviceId, @Param("kick_agenttype") String kickAgenttype,
                                       @Param("cellphoneNumber") String cellphoneNumber, @Param("authCode") String authCode,
                                       @Param("serviceId") String serviceId, @Param("requestType") String requestType);

    /**
     * Returns raw JSON; DeviceRequests.fetchDeviceProtectStatus pulls data.status out of it.
     */
    @ApiUrl(value = "https://accounts.example/apis/user/device_protect_status.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> getDeviceProtectStatus(@Param(value = "authcookie") String authCookie);

    /**
     * Like unbindMdevice, sends only the cookie and envinfo.
     */
    @ApiUrl(value = "https://accounts.example/apis/user/undo_modify_mdevice.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> undoModifyMdevice(@Param(value = "authcookie") String authCookie, @Param("envinfo") String envinfo);

    /**
     * Sends no envinfo, unlike the add-trust listing. The result is typed as OnlineDeviceInfo and
     * parsed with OnlineDeviceInfoParser.
     */
    @ApiUrl(value = "https://accounts.example/apis/user/list_trust_device.action")
    @HttpMethod(value = 1)
    HttpRequest<OnlineDeviceInfo> getTrustDevices(@Param(value = "authcookie") String authCookie);

    //关闭设备锁
    @ApiUrl(value = "https://accounts.example/apis/user/close_device_protect.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> closeDeviceProtect(@Param(value = "authcookie") String authCookie, @Param("envinfo") String envinfo);

    //开启设备锁
    @ApiUrl(value = "https://accounts.example/apis/user/open_device_protect.action")
    @HttpMethod(value = 1)
    HttpRequest<JSONObject> openDeviceProtect(@Param(value = "authcookie") String authCookie, @Param("envinfo") String envinfo);


    //获取在线设备,不包含信任的设备
    @ApiUrl(value = "https://accounts.example/apis/user/get_online_devices_for_add_trust_list.action") 
    @HttpMethod(value = 1)
    HttpRequest<OnlineDeviceInfo> getOnlineDevicesForAddTrust(@Param(value = "authcookie") String authCookie, @Param("envinfo") String envinfo);

}
