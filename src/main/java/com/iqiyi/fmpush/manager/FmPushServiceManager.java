/*
 * Holds push credentials in an eagerly created singleton and uses them to register or unregister
 * the device with the push SDK's PushManager. init must run before startWork or stopWork; until
 * then both credentials are null, so the private helpers log a param error and make no SDK call.
 * Each helper copies the fields into locals and requires both to be non-empty.
 */
package com.iqiyi.fmpush.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.push.log2.Logger;
import com.meizu.cloud.pushsdk.PushManager;

public class FmPushServiceManager {
    /**
     * Created when the class loads, so the static methods never see a null instance.
     */
    private static FmPushServiceManager instance = new FmPushServiceManager();

    private String appId;
    private String appKey;

    private FmPushServiceManager() {

    }

    private void storeCredentials(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Returns true only when the context is non-null and both credentials are non-empty, which is
     * the one case in which register is called.
     */
    private boolean doRegister(Context context) {
        boolean success = false;
        if (context == null) {
            Logger.logTagged("FmPushServiceManager", "fmStartWork context empty error");
        } else {
            String appId = this.appId;
            String appKey = this.appKey;
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                PushManager.register(context, appId, appKey);
                success = true;
            } else {
                Logger.logTagged("FmPushServiceManager", "fmStartWork param error");
            }
        }
        return success;
    }

    private boolean doUnregister(Context context) {
        boolean success = false;
        if (context == null) {
            Logger.logTagged("FmPushServiceManager", "fmStopWork context empty error");
        } else {
            String appId = this.appId;
            String appKey = this.appKey;
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                PushManager.unRegister(context, appId, appKey);
                success = true;
            } else {
                Logger.logTagged("FmPushServiceManager", "fmStopWork param error");
            }
        }
        return success;
    }

    public static void init(String appId, String appKey) {
        instance.storeCredentials(appId, appKey);
    }

    public static void startWork(Context context) {
        Logger.logTagged("FmPushServiceManager", "startWork");
        instance.doRegister(context);
    }

    public static void stopWork(Context context) {
        Logger.logTagged("FmPushServiceManager", "stopWork");
        instance.doUnregister(context);
    }
}
