/*
 * Lazily created singleton that builds one fixed QoS query URL in its constructor from device and
 * app information. Each value read from SystemInfo is URL-encoded as UTF-8, while the package,
 * type and timing fields are fixed. getUrl always returns that same string, so later changes, such
 * as a new network type, never reach it.
 */
package com.iqiyi.vr.services.statistics2;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.systemservice.SystemInfo;

import java.net.URLEncoder;

/**
 * qos统计接口url
 *
 */
public class QosUrlBuilder {
    private static QosUrlBuilder instance;
    private String tag = QosUrlBuilder.class.getSimpleName();
    /**
     * Filled only once, in the constructor, and never changed afterwards.
     */
    private StringBuilder urlBuilder = new StringBuilder();

    public static QosUrlBuilder getInstance() {
        if (instance == null) {
            instance = new QosUrlBuilder();
        }
        return instance;
    }

    /**
     * If any lookup or encoding throws, the error is logged and the URL keeps only the part
     * appended before the failure.
     */
    private QosUrlBuilder() {
        try {
            urlBuilder.append("https://msg.stats.example/qos").append("?");
            //包编号
            urlBuilder.append("pf=").append("4").append("&");
            //包编号
            urlBuilder.append("p=").append("42").append("&");
            //包编号
            urlBuilder.append("p1=").append("422").append("&");
            // 设备ID
            urlBuilder.append("u=").append(URLEncoder.encode(SystemInfo.getInstance().getMobileDeviceId(), "utf-8")).append("&");
            // 用户ID
            urlBuilder.append("pu=").append("").append("&");
            //mkey
            urlBuilder.append("mkey=").append(URLEncoder.encode(SystemInfo.getInstance().getUUID(), "utf-8")).append("&");
            //app版本
            urlBuilder.append("v=").append(URLEncoder.encode(SystemInfo.getInstance().getVerionName(), "utf-8")).append("&");
            //操作系统
            urlBuilder.append("os=").append(URLEncoder.encode(SystemInfo.getInstance().getOSVersion(), "utf-8")).append("&");
            //厂商
            urlBuilder.append("brand=").append(URLEncoder.encode(SystemInfo.getInstance().getBrand(), "utf-8")).append("&");
            //设备型号
            urlBuilder.append("ua=").append(URLEncoder.encode(SystemInfo.getInstance().getDeviceModel(), "utf-8")).append("&");
            //网络类型
            urlBuilder.append("net=").append(URLEncoder.encode(SystemInfo.getInstance().getNetworkInfoProperty(), "utf-8")).append("&");
            //统计类型
            urlBuilder.append("t=").append("50318_1").append("&");
            //tm3
            urlBuilder.append("tm3=").append("1000").append("&");
            //tt
            urlBuilder.append("tt=").append("0");
        } catch (Exception e) {
            Logger.error(tag, "CrashInitStatisticEntry have error : " + e.getMessage());
        }
    }


    /**
     * Builds a new String from the same builder on each call, so every caller gets identical text.
     */
    public String getUrl() {
        return urlBuilder.toString();
    }
}
