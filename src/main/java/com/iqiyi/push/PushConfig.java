package com.iqiyi.push;

import com.iqiyi.push.token.PushAppInfo;
import com.iqiyi.push2.KPushService;
import com.iqiyi.pushservice.BasicPushParam;

/**
 * The app information that the token upload sends, taken from the parameters the app gave
 * KPushService.init.
 */
public class PushConfig {

    public static PushAppInfo getAppInfo() {
        PushAppInfo appInfo = new PushAppInfo();
        // Read on every call, not cached. Before KPushService.init sets the params, the info goes
        // out with every field unset.
        BasicPushParam param = KPushService.INSTANCE.pushParam;
        if (param != null) {
            appInfo.setAppId(param.getAppId());
            appInfo.setDeviceId(param.getDeviceId());
            appInfo.setVersion(param.getAppVer());
            appInfo.setPlatform(param.getPlatform());
        }
        return appInfo;
    }
}
