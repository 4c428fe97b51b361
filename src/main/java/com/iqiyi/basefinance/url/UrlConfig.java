/*
 * Holds the base URLs of the remote services as public static fields that other code can reassign
 * at runtime, plus an environment number stored by setEnvironment.
 */
package com.iqiyi.basefinance.url;

import android.content.Context;

public class UrlConfig {

    public static String vipUrl = "https://i.vip.videosite.example/";

    public static String payUrl = "https://pay.videosite.example/";

    public static String walletUrl = "https://wallet.videosite.example/";

    public static String passportUrl = "https://passport.videosite.example/";

    public static String accountUrl = "https://account.videosite.example/";

    public static String ifaceUrl = "https://iface2.videosite.example/";

    public static String actVipUrl = "https://act.vip.videosite.example/";

    public static String servVipUrl = "https://serv.vip.videosite.example/";

    /**
     * Starts at 0 and holds the last value passed to setEnvironment.
     */
    private static int environment = 0;

    public static void setEnvironment(Context context, int env) {

        environment = env;
        switch (environment) {

            default:
                break;
        }
    }
}
