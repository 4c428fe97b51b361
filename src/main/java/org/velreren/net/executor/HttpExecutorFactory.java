/*
 * Creates an HttpExecutor from the application context and an ApiConfig.
 */
package org.velreren.net.executor;

import android.content.Context;

import org.velreren.net.HttpManager.ApiConfig;

public interface HttpExecutorFactory {

    HttpExecutor createExecutor(Context appContext, ApiConfig config);
}
