/*
 * Collects the common statistics fields into a Properties in the constructor. Subclass
 * constructors then add their own keys to the same object. Device and account ids are cached in
 * static fields shared by every instance, and the synchronized getters fetch each one lazily from
 * SystemInfo. getLoginStatus turns passport login data into the "hu" code. Because Properties is a
 * Hashtable, every value put here must be non-null, so each getter turns null into "".
 */
package com.iqiyi.vr.services.statistics2;

import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.utils.AppUtils;
import com.iqiyi.vr.utils.SystemTimeProvider;

import java.util.Properties;

/**
 * 基本统计参数
 */
public class BaseStatParams {

    /*qyidv2，缓存*/
    protected static String cachedQyidv2 = "";
    /*qyid，缓存*/
    protected static String cachedQyid = "";
    /*adplt，缓存*/
    protected static String cachedAdplt = "";
    /*adcrid，缓存*/
    protected static String cachedAdcrid = "";
    /*设备号*/
    protected static String cachedDeviceId = "";
    /*guid，缓存*/
    protected static String cachedGuid = "";

    /**
     * Returns this instance's own Properties object, so changes made by the caller show up in it.
     */
    public Properties getParams() {
        return params;
    }

    /*统计参数*/
    protected Properties params = new Properties();

    /**
     * A value is kept only once it is non-empty. If SystemInfo returns null, "" is stored, and the
     * next call asks SystemInfo again, so an id that becomes available later is still picked up.
     */
    protected static synchronized String getQyidv2() {
        if (cachedQyidv2 == null || cachedQyidv2.length() == 0) {
            cachedQyidv2 = SystemInfo.getInstance().getQyidv2();
        }
        if (cachedQyidv2 == null) {
            cachedQyidv2 = "";
        }
        return cachedQyidv2;
    }

    /**
     * Same rule as getQyidv2: only a non-empty value stays cached, and null becomes "".
     */
    protected static synchronized String getQyid() {
        if (cachedQyid == null || cachedQyid.length() == 0) {
            cachedQyid = SystemInfo.getInstance().getQyid();
        }
        if (cachedQyid == null) {
            cachedQyid = "";
        }
        return cachedQyid;
    }

    /**
     * Same caching rule as getQyidv2, and likewise for the device id and guid getters below.
     */
    protected static synchronized String getAdplt() {
        if (cachedAdplt == null || cachedAdplt.length() == 0) {
            cachedAdplt = SystemInfo.getInstance().getAdplt();
        }
        if (cachedAdplt == null) {
            cachedAdplt = "";
        }
        return cachedAdplt;
    }

    protected static synchronized String getAdcrid() {
        if (cachedAdcrid == null || cachedAdcrid.length() == 0) {
            cachedAdcrid = SystemInfo.getInstance().getAdcrid();
        }
        if (cachedAdcrid == null) {
            cachedAdcrid = "";
        }
        return cachedAdcrid;
    }

    protected static synchronized String getDeviceId() {
        if (cachedDeviceId == null || cachedDeviceId.length() == 0) {
            cachedDeviceId = SystemInfo.getInstance().getDeviceId();
        }
        if (cachedDeviceId == null) {
            cachedDeviceId = "";
        }
        return cachedDeviceId;
    }

    protected static synchronized String getGuid() {
        if (cachedGuid == null || cachedGuid.length() == 0) {
            cachedGuid = SystemInfo.getInstance().getGuid();
        }
        if (cachedGuid == null) {
            cachedGuid = "";
        }
        return cachedGuid;
    }

    /**
     * Not cached: the passport user id is read on every call, so login changes show up in new
     * parameter sets.
     */
    protected static String getUserId() {
        String userId = PassportManager.getUserId();
        if (userId == null) {
            userId = "";
        }
        return userId;
    }

    protected static String getFirstLaunchFlag() {
        return SystemInfo.getInstance().isFirstLaunch() ? "1" : "0";
    }

    /**
     * Missing login info gives "1". Logged out, or a type other than "1", gives "-1". Type "1"
     * with status "0" or "2" gives "0". Otherwise vipType decides: 1→"3", 3→"2", 4→"4", anything
     * else→"1". Example: logged in, type "1", status "1", vipType 3 gives "2".
     */
    protected static String getLoginStatus() {
        final boolean isLogin = PassportManager.isLogin();
        PassportManager.LoginInfo userInfo = PassportManager.getLoginInformation();
        String hu = "";
        if (userInfo == null) {
            // 获取不到登录信息时返回默认值
            return "1";
        }
        String type = userInfo.type;
        String loginStatus = userInfo.status;
        int vipType = userInfo.vipType;
        if (isLogin) {
            if ("1".equals(type)) {
                if ("2".equals(loginStatus) || "0".equals(loginStatus)) {
                    hu = "0";
                } else {
                    // 按会员类型映射
                    switch (vipType) {
                        case 1:
                            hu = "3";
                            break;
                        case 2:
                            hu = "1";
                            break;
                        case 3:
                            hu = "2";
                            break;
                        case 4:
                            hu = "4";
                            break;
                        case 5:
                            hu = "1";
                            break;
                        case 6:
                            hu = "1";
                            break;
                        default:
                            hu = "1";
                            break;
                    }
                }
            } else {
                hu = "-1";
            }
        } else {
            hu = "-1";
        }
        return hu;
    }

    /**
     * stime and rn are taken when each object is built, so no two parameter sets share a timestamp
     * and random value.
     */
    public BaseStatParams() {
        /*应用版本号*/
        params.put("v", "CB." + SystemInfo.getInstance().getLiteAppVersion());
        /*guid*/
        params.put("de", getGuid());
        /*系统时间*/
        params.put("stime", String.valueOf(SystemTimeProvider.getInstance().getSystemTime()));
        /*是否首次启动*/
        params.put("nu", getFirstLaunchFlag());
        /*网络类型*/
        params.put("net_work", SystemInfo.getInstance().getNetworkInfoProperty());
        /*随机数*/
        params.put("rn", String.valueOf(AppUtils.nextRandomLong()));

        // p1 和 p2
        params.put("p1", "4_42_422");
        params.put("p2", "3401");
        // 设备ID
        params.put("u", getDeviceId());
        // 用户ID
        params.put("pu", getUserId());
        params.put("adplt", getAdplt());
        params.put("adcrid", getAdcrid());
        params.put("ua_model", SystemInfo.getInstance().getDeviceModel());
    }
}
