/*
 * Holds the file name of the wake-up resource as a shared constant.
 */
package com.baidu.duersdk.voice;

public class VoiceConfig {
    public static final String WAKEUP_RES_FILENAME = "libbd_easr_s1_merge_normal_20151216.dat.so";
}
