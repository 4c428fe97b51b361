/*
 * Holds shared device-context state in one lazily created instance. It stores the JSON listing the
 * abilities the device supports, which the status-event implementation sets, and a map of the
 * latest status object per type. getDeviceStatus copies the map's entries into a fresh JSON object
 * keyed by type on each call.
 */
package com.baidu.duersdk.statusevent;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对于上下文-device_state需要的变量的管理对象
 */
public class DeviceSession {

    //单例模式
    static DeviceSession instance = null;
    private JSONObject deviceInterfaceJson;

    /**
     * Checks without a lock first, then locks on the class and checks again, so only one instance
     * is created.
     */
    public static DeviceSession getInstance() {
        if (instance != null) {
            return instance;
        }else {
            synchronized (DeviceSession.class) {
                if (instance == null) {
                    instance = new DeviceSession();
                }
                return instance;
            }
        }
    }

    //TTS，Speaker，AudioPlayer等能力 设备支持接口
    public JSONObject getDeviceInterfaceJson() {
        return deviceInterfaceJson;
    }

    public void setDeviceInterfaceJson(JSONObject deviceInterfaceJson) {
        this.deviceInterfaceJson = deviceInterfaceJson;
    }

    //状态事件Map
    private HashMap<String, JSONObject> statusEventMap = new HashMap<>();

    public void clearMap() {
        if (statusEventMap != null)
            statusEventMap.clear();
    }

    public void saveStatus(String type, JSONObject status) {
        // Empty types and null statuses are dropped. Saving a type again replaces its earlier
        // status, so saving "Speaker" twice leaves one "Speaker" key in the result.
        if (TextUtils.isEmpty(type) || status == null) return;
        statusEventMap.put(type, status);
    }

    public JSONObject getDeviceStatus() {
        Iterator<Map.Entry<String, JSONObject>> entries = statusEventMap.entrySet().iterator();
        JSONObject result = new JSONObject();
        Map.Entry<String, JSONObject> obj = null;
        while (entries.hasNext()) {
            obj = entries.next();
            String key = obj.getKey();
            JSONObject value = obj.getValue();
            try {
                result.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
