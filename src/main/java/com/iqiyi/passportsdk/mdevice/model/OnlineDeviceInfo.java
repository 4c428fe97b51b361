/*
 * Plain data holder with no logic: account-level settings and limits, per-kind counts in NumItem,
 * and a list of Device entries. Public fields keep Java defaults (null, 0, false) until something
 * assigns them.
 */
package com.iqiyi.passportsdk.mdevice.model;

import java.util.List;

/**
 * Online or trusted devices of the account, as the device list answers give them.
 */
public class OnlineDeviceInfo {

    public boolean openProtect;
    public int maxSafeNum;
    public int maxNum;
    public String alertMsg;
    public String suggestDeviceId;
    public NumItem numItem;
    public List<Device> devices;

    public static class NumItem {
        public int all;
        public int mba;
        public int pad;
        public int pca;
    }

    /**
     * isSafe, isMaster and isPlaying are strings while isCurrent is an int, so each must be
     * compared as its own type.
     */
    public static class Device {
        public String deviceId;
        public String agentType;
        public String deviceName;
        public String deviceType;
        public String location;
        public String platform;
        public String isSafe;
        public String isMaster;
        public String picType;
        public int addTime;
        public String isPlaying;
        public int isCurrent;
    }
}
