/*
 * Holds the endpoint that BdussRequest posts token-exchange requests to.
 */
package com.baidu.duersdk.sysinfo;

public class SysInfoConfig {
    public final static String URL = "https://xiaodu.baidu.com/saiya/device/getauth";
}
