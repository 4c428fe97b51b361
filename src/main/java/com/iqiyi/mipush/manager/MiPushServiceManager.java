/*
 * Holds MiPush credentials in one eagerly created instance and exposes static entry points that
 * register or unregister the app with MiPushClient. setCredentials must run first with non-empty
 * values, or startWork only logs and skips registration.
 */
package com.iqiyi.mipush.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.push.log2.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushServiceManager {

    /**
     * Created at class load, so the static methods never see a null instance, and the stored
     * credentials are shared by every caller.
     */
    private static MiPushServiceManager instance = new MiPushServiceManager();

    private String appId;

    private String appKey;

    private MiPushServiceManager() {

    }

    private void storeCredentials(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    private void registerPush(Context context) {
        if (null == context) {
            Logger.logTagged("MiPushServiceManager", "miStartWork context empty error");
            return;
        }

        String miAppId = this.appId;
        String miAppKey = this.appKey;
        // TextUtils.isEmpty treats null and "" alike, so calling startWork before setCredentials
        // logs a param error and returns without registering.
        if (TextUtils.isEmpty(miAppId) || TextUtils.isEmpty(miAppKey)) {
            Logger.logTagged("MiPushServiceManager", "miStartWork param error");
            return;
        }

        MiPushClient.registerPush(context, miAppId, miAppKey);
    }

    private void unregisterPush(Context context) {
        if (null == context) {
            Logger.logTagged("MiPushServiceManager", "miStopWork context empty error");
            return;
        }

        // Unregistering needs no credentials, so stopWork works even if setCredentials was never
        // called.
        MiPushClient.unregisterPush(context);
    }

    public static void setCredentials(String appId, String appKey) {
        instance.storeCredentials(appId, appKey);
    }

    public static void startWork(Context context) {
        Logger.logTagged("MiPushServiceManager", "startWork");
        instance.registerPush(context);
    }

    public static void stopWork(Context context) {
        Logger.logTagged("MiPushServiceManager", "stopWork");
        instance.unregisterPush(context);
    }
}
