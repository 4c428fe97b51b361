package org.velreren.net.adapter;

import android.content.Context;

import com.velreren.http.core.Initializer;

import org.velreren.net.RequestQueue;

public class RequestHandle implements Initializer {

    Builder buidler;
    RequestQueue executor;

    /**
     * Keeps the builder only until initialize() consumes it.
     */
    public RequestHandle(Builder builder) {
        this.buidler = builder;
        executor = RequestQueue.getInstance();
    }

    @Override
    public void initialize(Context context) {
        executor.initialize(context, buidler);
        buidler = null;
    }

    /**
     * Configuration is inherited from ApiConfig; build() wraps it without copying.
     */
    public static class Builder extends RequestQueue.ApiConfig {
        public RequestHandle build() {
            return new RequestHandle(this);
        }
    }
}
