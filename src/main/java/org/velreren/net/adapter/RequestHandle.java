/*
 * Holds an HttpManager configuration until initialize, which passes it to the shared HttpManager
 * instance and then drops the reference.
 */
package org.velreren.net.adapter;

import android.content.Context;

import com.velreren.http.core.Initializer;

import org.velreren.net.HttpManager;

public class RequestHandle implements Initializer {

    Builder buidler;
    HttpManager executor;

    public RequestHandle(Builder builder) {
        this.buidler = builder;
        executor = HttpManager.getInstance();
    }

    @Override
    public void initialize(Context context) {
        executor.init(context, buidler);
        // The builder is cleared after use, so a second initialize call passes null to init.
        buidler = null;
    }

    public static class Builder extends HttpManager.ApiConfig {
        public RequestHandle build() {
            return new RequestHandle(this);
        }
    }
}
