/*
 * Exposes device hardware details as static methods that each take an Activity. Most of them
 * forward unchanged to the same-named static method on HardwareInfo. GPU memory is the exception:
 * it is answered here as a fixed empty string. Gyroscope presence is also worked out here, by
 * asking the platform sensor service.
 */
package com.iqiyi.vr.systemservice;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.velreren.vr.service.systeminfo.HardwareInfo;

import java.util.List;
import java.util.Map;

public class VRHardwareInfo extends HardwareInfo {

    /**
     * 获取包括手机型号等在内的所有设备参数信息。
     * @return key-value的map
     */
    public static Map<String, String> getAllDeviceParam(Activity activity) {
        // The explicit HardwareInfo qualifier is needed: static methods hide rather than override,
        // so an unqualified call of the same signature here would call this method itself and
        // recurse without end.
        return HardwareInfo.getAllDeviceParam(activity);
    }

    /**
     * 获取手机总内存
     * eg. 1024（1G）
     */
    public static String getPhoneSysMem(Activity activity) {
        return HardwareInfo.getPhoneSysMem(activity);
    }

    /**
     * 获取屏幕尺寸大小
     * eg.5.1
     */
    public static String getPhoneScreenSize(Activity activity) {
        return HardwareInfo.getPhoneScreenSize(activity);
    }

    /**
     * 获取屏幕分辨率
     * eg. 1920*1080
     */
    public static String getPhoneScreenResolution(Activity activity) {
        return HardwareInfo.getPhoneScreenResolution(activity);
    }

    /**
     * 获取屏幕dpi
     * eg. 480
     */
    public static String getPhoneScreenDPI(Activity activity) {
        return HardwareInfo.getPhoneScreenDPI(activity);
    }

    /**
     *	获取手机操作系统版本
     *	eg. 4.0.3
     */
    public static String getPhoneOSVersion(Activity activity) {
        return HardwareInfo.getPhoneOSVersion(activity);
    }

    /**
     * 获取手机型号
     * eg. 6+
     */
    public static String getPhoneModel(Activity activity) {
        return HardwareInfo.getPhoneModel(activity);
    }

    /**
     * 获取手机GPU内存
     * 为空
     */
    public static String getPhoneGpuMem(Activity activity) {
        // No lookup is made, so every device gets the empty string.
        return "";
    }

    /**
     * 获取手机GPU频率
     * eg. 500
     */
    public static String getPhoneGpuFreq(Activity activity) {
        return HardwareInfo.getPhoneGpuFreq(activity);
    }

    /**
     * 获取手机CPU频率
     * eg. 3400
     */
    public static String getPhoneCPUFreq(Activity activity) {
        return HardwareInfo.getPhoneCPUFreq(activity);
    }

    /**
     * 获取手机CPU的核数
     * eg. 2
     */
    public static String getPhoneCPUCores(Activity activity) {
        return HardwareInfo.getPhoneCPUCores(activity);
    }

    /**
     * 获取手机Gyroscope
     * eg. 1
     */
    public static int getGyroscope(Activity activity) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // This asks the sensor service for every sensor of the gyroscope type.
        List<Sensor> gyroscopeSensors = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
        // This is a presence flag, not a count: a null or empty list gives 0, and one or more
        // sensors gives 1. For example, a device with two gyroscopes still returns 1.
        return gyroscopeSensors != null && gyroscopeSensors.size() != 0 ? 1 : 0;
    }
}
