/*
 * Picks the pay channel code from the platform value: 1 gives "P2AQ", and any other value gives
 * "P2AP".
 */
package com.iqiyi.pay.wallet.config;

import android.content.Context;

import com.iqiyi.basefinance.api.utils.BaseInfoUtils;

public class PayChannel {
    public static String getPayChannel(Context context) {
        return 1 == BaseInfoUtils.getPlatform()  ? "P2AQ" : "P2AP";
    }
}
