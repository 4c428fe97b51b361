/*
 * Shared static settings read across packages; appLabel starts null, and the device and header
 * baseline types default to the phone variants.
 */
package org.velreren.context.config;

/**
 * 项目的配置：各个包之间可能引用的配置内容
 */
public final class PlatformConfig {

    public static String extraInfo = "";
    public static String wxAppId = "YOUR_WECHAT_APP_ID";
    public static String appLabel;
    private static DeviceType deviceType = DeviceType.GPHONE;
    private static BaseLineType baseLineType = BaseLineType.BASE_LINE_PHONE;

    public enum DeviceType {
        GPHONE, GPAD
    }

    // 头文件母版类型
    public enum BaseLineType {
        BASE_LINE_PHONE, BASE_LINE_PAD
    }
}
