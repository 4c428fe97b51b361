/*
 * Caches platform SDK instances by interface class name. They are loaded either all at once
 * through initLoadSDKs, which hands the map and Lock to PlatformSdkLoader, or one by one in getSDK
 * when first requested. Every map read and write in this class happens while holding Lock. destory
 * tears down each cached instance and drops the map; a later call recreates an empty map, so SDKs
 * are loaded again.
 */
package com.baidu.duersdk.platformsdk;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;
import com.baidu.duersdk.utils.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有平台SDK的管理类
 * class name must can loadclass , public constructor
 * xxxInterface 的实现类为xxxImpl,xxxImpl的空实现类为NullXxxImpl.
 */
public class PlatformSdkManager {
    private static final String TAG = "PlatSdkManager";
    /**
     * Null only after destory; getSdkInsMap recreates it on demand.
     */
    private HashMap<String, Object> sdkInsMap;
    private final Object Lock = new Object();

    public PlatformSdkManager() {
        sdkInsMap = new HashMap<String, Object>();
    }

    /**
     * 获取 sdkInsMap，sdkInsMap 为空 则创建.
     *
     * @return sdkInsMap.
     */
    private HashMap<String, Object> getSdkInsMap() {
        synchronized (Lock) {
            if (sdkInsMap == null) {
                sdkInsMap = new HashMap<String, Object>();
            }
        }
        return sdkInsMap;
    }


    /**
     * 初始化加载所有SDK
     *
     * @param context
     */
    public void initLoadSDKs(Context context) {
        PlatformSdkLoader.loadAllPlatformSDKs(context, getSdkInsMap(), this.Lock);
    }

    /**
     * 获取平台的(非核心) SDK,如果SDK不存在，则加载.
     *
     * @param context     src.
     * @param iClassName  接口类名.
     * @param defClName   默认实现类名.
     * @return SDK.
     */
    public CommonInterface getSDK(Context context, String iClassName, String defClName) {
        //loaded already
        CommonInterface sdk = null;
        // A null name skips the cache lookup, so the loader runs on every such call; a non-null
        // result is still stored, under the null key.
        if (iClassName != null) {
            synchronized (Lock) {
                sdk = (CommonInterface) getSdkInsMap().get(iClassName);
            }
        }
        if (sdk == null) {
            // load now
            sdk = PlatformSdkLoader.loadSDKImpl(context, iClassName, defClName);
            // A null from the loader is not cached, so the next call tries loading again.
            if (sdk != null) {
                synchronized (Lock) {
                    getSdkInsMap().put(iClassName, sdk);
                }
            }
        }
        return sdk;
    }


    /**
     * 通知所有平台的SDK模块退出，释放相关资源.
     */
    public void destory() {
        if (sdkInsMap != null) {
            synchronized (Lock) {
                for (Map.Entry<String, Object> entry : sdkInsMap.entrySet()) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && value != null && key instanceof String && value instanceof CommonInterface) {
                        // A failure in one SDK's destory is logged and the loop carries on with
                        // the remaining entries.
                        try {
                            ((CommonInterface) value).destory();
                        } catch (Exception e) {
                            AppLogger.e(TAG, "destory", e.getCause());
                        }
                    }
                }
                // Clearing and nulling under the lock means later getSdkInsMap calls start from an
                // empty map.
                sdkInsMap.clear();
                sdkInsMap = null;
            }
        }
    }

}
