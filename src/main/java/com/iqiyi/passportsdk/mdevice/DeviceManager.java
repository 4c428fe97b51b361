/*
 * Process-wide holder for device-management state: session and token values, a state number, a
 * device limit, the selected device, the most recently stored device lists and a ModifyPwdCall. A
 * lazily loaded holder class supplies the single instance. Callers read and overwrite fields
 * through plain getters and setters with no synchronisation, so the last writer wins.
 * DeviceRequests.setMdevice reads the token to pick its request type.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

public class DeviceManager {

    private String sessionId;
    private int state = 0;
    /**
     * DeviceRequests.setMdevice sends requestType 25 when this equals "1" and 24 for any other
     * value, including null.
     */
    private String token;
    /**
     * Starts at 3 until setMaxDevices changes it. Nothing here checks it against the stored device
     * lists.
     */
    private int maxDevices = 3;

    private OnlineDeviceInfo.Device selectedDevice;

    private MdeviceInfo mdeviceInfo;
    private OnlineDeviceInfo onlineDeviceInfo;
    private OnlineDeviceInfo trustDeviceInfo;
    private OnlineDeviceInfo addTrustDeviceInfo;
    private ModifyPwdCall modifyPwdCall;

    /**
     * The JVM initialises this holder class, and so the instance, on the first getInstance call.
     * Class initialisation is thread-safe, so no lock is needed.
     */
    private static class DeviceManagerHolder {
        private static DeviceManager instance = new DeviceManager();
    }

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return DeviceManagerHolder.instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** "1" when the account already has a primary device. */
    public String getMainDeviceFlag() {
        // Returns "0" when no MdeviceInfo has been stored through setMdeviceInfo. Otherwise it
        // returns "1" only for accountState 1, so state 2 also gives "0".
        return mdeviceInfo != null && mdeviceInfo.accountState == 1 ? "1" : "0";
    }

    public MdeviceInfo getMdeviceInfo() {
        return this.mdeviceInfo;
    }

    public void setMdeviceInfo(MdeviceInfo mdeviceInfo) {
        this.mdeviceInfo = mdeviceInfo;
    }

    public OnlineDeviceInfo getOnlineDeviceInfo() {
        return this.onlineDeviceInfo;
    }

    public void setOnlineDeviceInfo(OnlineDeviceInfo onlineDeviceInfo) {
        this.onlineDeviceInfo = onlineDeviceInfo;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Creates a type-0 ModifyPwdCall on first read, so this never returns null, even after
     * setModifyPwdCall(null).
     */
    public ModifyPwdCall getModifyPwdCall() {
        if (this.modifyPwdCall == null) {
            this.modifyPwdCall = ModifyPwdCall.create(0);
        }
        return this.modifyPwdCall;
    }

    public void setModifyPwdCall(ModifyPwdCall modifyPwdCall) {
        this.modifyPwdCall = modifyPwdCall;
    }

    public OnlineDeviceInfo getTrustDeviceInfo() {
        return this.trustDeviceInfo;
    }

    public void setTrustDeviceInfo(OnlineDeviceInfo trustDeviceInfo) {
        this.trustDeviceInfo = trustDeviceInfo;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMaxDevices() {
        return this.maxDevices;
    }

    public void setMaxDevices(int maxDevices) {
        this.maxDevices = maxDevices;
    }

    public OnlineDeviceInfo.Device getSelectedDevice() {
        return this.selectedDevice;
    }

    public void setSelectedDevice(OnlineDeviceInfo.Device device) {
        this.selectedDevice = device;
    }

    public OnlineDeviceInfo getAddTrustDeviceInfo() {
        return this.addTrustDeviceInfo;
    }

    public void setAddTrustDeviceInfo(OnlineDeviceInfo addTrustDeviceInfo) {
        this.addTrustDeviceInfo = addTrustDeviceInfo;
    }
}
