/*
 * Creates a new OkHttpExecutor on every call, so each executor holds its own OkHttpClient and
 * connection pool.
 */
package org.velreren.net.executor.impl;

import android.content.Context;

import org.velreren.net.HttpManager.ApiConfig;
import org.velreren.net.executor.HttpExecutor;
import org.velreren.net.executor.HttpExecutorFactory;

public class OkHttpExecutorFactory implements HttpExecutorFactory {
    @Override
    public HttpExecutor createExecutor(Context appContext, ApiConfig config) {
        return new OkHttpExecutor(appContext, config);
    }
}
