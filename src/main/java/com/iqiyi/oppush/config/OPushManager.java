/*
 * Stores an app key and app id in one eagerly created instance, then hands a context, both values
 * and a new OPushCallback to the mcssdk library when start is called. init must therefore run
 * before start. If the credentials or the context are missing, start only logs and returns. stop
 * calls into the library with no checks.
 */
package com.iqiyi.oppush.config;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.push.log2.Logger;
import com.iqiyi.oppush.receiver.OPushCallback;

public class OPushManager {
    private static final OPushManager instance = new OPushManager();
    private String appKey;
    private String appId;

    private OPushManager() {
    }

    private void saveCredentials(String appKey, String appId) {
        this.appKey = appKey;
        this.appId = appId;
    }

    private void register(Context context) {

        if (context == null) {
            Logger.logWithClass(OPushManager.class, "startOPush, context empty error");
            return;
        }
        // The credentials are read when start runs, so a later init changes what the next start
        // sends. Null or empty values left by a skipped init are caught below.
        String id = appId;
        String key = appKey;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(id)) {
            Logger.logWithClass(OPushManager.class, "startOPush, param error");
            return;
        }

        com.coloros.mcssdk.a_2.c().a(context, key, id, new OPushCallback(context));
    }

    private void unregister() {
        com.coloros.mcssdk.a_2.c().e();
    }

    public static void init(String appKey, String appId) {
        instance.saveCredentials(appKey, appId);
    }

    public static void start(Context context) {
        Logger.logWithClass(OPushManager.class, "startWork");
        instance.register(context);
    }

    public static void stop() {
        Logger.logWithClass(OPushManager.class, "stopWork");
        instance.unregister();
    }
}
