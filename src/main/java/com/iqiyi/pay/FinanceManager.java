/*
 * Holds one process-wide instance that keeps the application Context and starts the URL
 * environment, payment manager, request queue and error logger in a single init call.
 * FinanceRouter reads the stored Context when a caller passes none.
 */
package com.iqiyi.pay;

import android.content.Context;

import com.iqiyi.basefinance.api.Config2;
import com.iqiyi.basefinance.api.PayManager;
import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.request.RequestQueue;
import com.iqiyi.basefinance.url.UrlConfig;

/**
 * QYFinanceManager init and getInstance.
 *
 */
public class FinanceManager {
    public Context context;

    public FinanceManager() {
    }

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and class
     * initialisation guarantees a single instance across threads.
     */
    private static class Holder {
        static final FinanceManager instance = new FinanceManager();
    }

    public static FinanceManager getInstance() {
        return Holder.instance;
    }

    public void init(Context context, Config2 config) {
        // A null context is passed straight to the toast call, and init returns early, leaving
        // every helper uninitialised.
        if (context == null) {
            ToastUtils.showToast(context, "please init QYFinance firstly");
            return;
        }
        this.context = context;
        // context is stored before this check, so a config whose clickable value is null leaves
        // context set but skips all helper setup.
        if (null == config.getClickable()) {
            ToastUtils.showToast(context, "please init QYFinance firstly");
            return;
        }
        // The helpers start in this order: URL environment, PayManager, RequestQueue, ErrorLogger.
        UrlConfig.setEnvironment(context, 1);
        PayManager.getInstance().init(context, config);
        RequestQueue.init(context);
        ErrorLogger.init();
    }
}
