package com.iqiyi.basefinance.api;

import com.iqiyi.basefinance.request.Request2;

import java.util.Map;

/**
 * Base of the classes that build the wallet's requests.
 */
public class BaseApi {

    /**
     * Adds every entry of params to the request being built.
     */
    protected static void addParams(Map<String, String> params, Request2.Builder builder) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addParam(param.getKey(), param.getValue());
        }
    }
}
