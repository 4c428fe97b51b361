/*
 * Groups status-code strings into fixed lookup arrays, and several codes appear in more than one
 * set.
 */
package com.iqiyi.pay.vip.config;

public class VipStatusCodes {

    public static final String[] allCodes = new String[] {"84","64","380","65","70","87","88","95","32", "326", "327"};
    /**
     * Equals allCodes without 87, 326 and 327.
     */
    public static final String[] retryErrorCodes = new String[] {"84","64","380","65","70","88","95","32"};
    public static final String[] cancelCodes = new String[] {"72","73","94","93", "302", "310", "312", "326", "327"};//326 绑定手机 327注册邮箱

    /**
     * 64 also appears in allCodes and retryErrorCodes.
     */
    public static final String[] successCodes = new String[] {"49", "48", "64"};
    /**
     * Holds the same four codes that open cancelCodes.
     */
    public static final String[] failCodes = new String[] {"72","73","94","93"};
}
