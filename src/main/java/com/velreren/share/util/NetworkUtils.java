/*
 * Classifies the device's current connection. getNetworkType takes the active network from
 * ConnectivityManager, returns OFF without one and WIFI for Wi-Fi, and otherwise uses the
 * TelephonyManager radio type. getSimplifiedNetworkType folds MOBILE_4G into MOBILE_3G.
 */
package com.velreren.share.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo result = null;
        // Any exception here, such as a missing service, is swallowed and yields null, which
        // getNetworkType reports as OFF.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = cm.getActiveNetworkInfo();
            // A network that exists but is not available counts as none.
            if (active != null && active.isAvailable()) {
                result = active;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static NetworkType getSimplifiedNetworkType(Context context) {
        final NetworkType networkType = getNetworkType(context);
        return networkType == NetworkType.MOBILE_4G ? NetworkType.MOBILE_3G : networkType;
    }

    public static NetworkType getNetworkType(Context context) {
        final NetworkInfo active = getActiveNetworkInfo(context);

        if (active == null) {
            return NetworkType.OFF;
        }

        if (ConnectivityManager.TYPE_WIFI == active.getType()) {
            return NetworkType.WIFI;
        }

        // Any active connection other than Wi-Fi, cellular or not, is classified by the telephony
        // radio type.
        final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type = telephony.getNetworkType();
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE: {
                return NetworkType.MOBILE_4G;
            }
            // Every radio type not listed, including unknown, counts as 3G.
            default:
                return NetworkType.MOBILE_3G;
        }
    }
}
