/*
 * Declares getters for device and client values such as identifiers, MAC address, IMEI, GPS as a
 * Pair of strings and a map of network security parameters; getQdsc and getQdscAndQdec each turn
 * an input string into another string.
 */
package com.iqiyi.passportsdk.api;

import android.support.v4.util.Pair;

import java.util.Map;

/**
 * 用于获取底层提供的一些设备信息
 *
 */

public interface DeviceInfo2 {

    String getDeviceId();

    String getOpenUDID();

    String getQyidv2();

    String getMacAddress();

    String getRSAModulus();

    String getIMEI();

    Pair<String, String> getGPSInfo();

    String getDfp();

    String getApp_lm();

    Map<String, String> getNetworkSecurityParams();

    String getQdsc(String inputString);

    String getQdscAndQdec(String inputString);

    String getPingbackPlatform();

    String getAgentType();

    String getAgentTypeForH5();

    String getLang();

    String getUnionApp();

    String getPtid();


    String getEnvinfo();
}
