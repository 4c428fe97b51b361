/*
 * Singleton guard in front of the payment module's router of the same simple name. Empty or null
 * URLs are logged and dropped; any other URL is passed on together with the context.
 */
package com.iqiyi.finance.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basefinance.log.ErrorLogger;

public class FinanceRouter {

    private FinanceRouter() {
    }

    public static FinanceRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            ErrorLogger.error("FinanceExternalRegisteredJump", "registered url error");
            return;
        }

        // Fully qualified because this class is also named FinanceRouter.
        com.iqiyi.pay.register.FinanceRouter.getInstance().registerUrl(context, url);
    }

    private static class InstanceHolder {
        static final FinanceRouter INSTANCE = new FinanceRouter();
    }

}
