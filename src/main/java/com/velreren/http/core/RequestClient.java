/*
 * Process-wide singleton that holds the executor Request2 forwards to, plus an optional
 * Initializer. setExecutor and setInitializer can be chained, and init marks the client ready,
 * which Request2 checks before each call.
 */
package com.velreren.http.core;

import android.content.Context;

public class RequestClient {

    private static RequestClient instance = null;

    private Initializer initializer = null;
    Executor2 executor = null;

    private boolean initialized = false;

    /**
     * Created lazily on the first call, with a second null check inside the class lock.
     */
    public static RequestClient getInstance() {
        if (null == instance) {
            synchronized (RequestClient.class) {
                if (null == instance) {
                    instance = new RequestClient();
                }
            }
        }
        return instance;
    }

    public RequestClient setExecutor(Executor2 executor) {
        this.executor = executor;
        return this;
    }

    public RequestClient setInitializer(Initializer initializer) {
        this.initializer = initializer;
        return this;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * The flag is set before the initializer runs, so requests made inside initialize already see
     * the client as ready. Each call runs the initializer again, and no executor is checked here.
     */
    public void init(Context context) {
        this.initialized = true;
        if (null != this.initializer) {
            this.initializer.initialize(context);
        }
    }

}
