/*
 * Starts the pingback system with this app's defaults. Pingback errors are routed to
 * ExceptionReporter, and the shared RequestClient is set up only if it is not initialized yet. A
 * default collector URL and parameter processors are registered with PingbackUrlManager.
 * PingbackBuilder then runs with a logger adapter, the debug flag and one interceptor. Any
 * exception from the build, including the one a repeated build throws, is caught and printed
 * instead of propagating.
 */
package org.velreren.android.pingback;

import android.content.Context;

import com.velreren.http.core.RequestClient;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.context.DefaultPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.interceptors.ActPingbackInterceptor;
import org.velreren.android.pingback.loggers.LoggerAdapter;
import org.velreren.android.pingback.processors.CommonParamsProcessor;
import org.velreren.android.pingback.processors.NetworkParamsProcessor;
import org.velreren.android.pingback.callback.ErrorReporter;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.net.adapter.HttpStackAdapter;
import org.velreren.net.adapter.RequestHandle;

public class PingbackInitHelper {

    /**
     * Initialize pingback service
     * @param context application context
     */
    public static void init(Context context) {
        // Passing null makes the two-argument form use DefaultPingbackContext.
        init(context, null);
    }

    /**
     * Initialize pingback service
     * @param context application context
     * @param pingbackContext replace default context
     */
    public static void init(Context context, PingbackContext pingbackContext) {
        ErrorReporter errorReporter = new ErrorReporter() {
            @Override
            public void report(String domain, String error, Throwable e, boolean status, int code) {
                // Each report goes to module analytics at level 2, with the domain as tag and the
                // error code passed to setProportion along with 100.
                ExceptionReporter.getInstance()
                        .setModule("analytics")
                        .setLevel(2)
                        .setTag(domain)
                        .setProportion(code, 100)
                        .setDesc(error)
                        .setThrowable(e, status)
                        .report();
            }
        };

        // Pingbacks are sent through RequestClient; set it up here when pay's NetInit has not.
        if (!RequestClient.getInstance().isInitialized()) {
            RequestHandle.Builder builder = new RequestHandle.Builder();
            // The HTTP cache is kept in an http_cache folder under the app's cache directory.
            builder.setCacheDir(new File(context.getCacheDir(), "http_cache"));
            RequestClient.getInstance().setExecutor(new HttpStackAdapter()).setInitializer(builder.build()).init(context);
        }

        // One CommonParamsProcessor instance is both the default and the processor for both
        // registered paths. NetworkParamsProcessor becomes the single processor that Pingback
        // applies to secure pingbacks.
        CommonParamsProcessor processor = new CommonParamsProcessor();
        final PingbackUrlManager urlManager = PingbackUrlManager.getInstance();
        urlManager.setDefaultUrl("http://collector.example/v5/alt/act");
        urlManager.addDefaultProcessor(processor);
        urlManager.setProcessor(new NetworkParamsProcessor());
        urlManager.addProcessor("/v5/alt/act", processor);
        urlManager.addProcessor("/v5/mbd/act", processor);
        final PingbackContext finalPingbackContext = pingbackContext == null ? new DefaultPingbackContext() : pingbackContext;
        try {
            new PingbackBuilder(context)
                    .setPingbackContext(finalPingbackContext)
                    .setLogger(new LoggerAdapter())
                    .setDebug(DebugLog.isDebug())
                    .addInterceptor(new ActPingbackInterceptor())
                    .setErrorReporter(errorReporter)
                    .build();
        } catch (Exception e) {
            // A second init reaches here, since build then throws after the URL manager setup has
            // already run again.
            DebugLog.printStackTrace("PingbackInitHelper", e);
        }
    }
}
