/*
 * Collects key-value parameters in a map and posts them as one pingback request. Callers chain
 * addParam and then call send or flush. send first lets the subclass add its standard fields
 * through extraParams, then serialises the map, enqueues a POST, and clears the map so the same
 * instance can carry the next event.
 */
package com.iqiyi.basefinance.pingback;

import android.text.TextUtils;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.callback.ResponseListener;
import com.iqiyi.basefinance.request.error.NetworkError;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PingBack<T extends PingBack> {
    private static ResponseListener<String> sendCallback = new ResponseListener<String>(){

        @Override
        public void onSuccess(String response) {
            ErrorLogger.log("PayBasePingBack", "send pingback success");
        }

        @Override
        public void onError(NetworkError error) {
            ErrorLogger.log("PayBasePingBack", "onErrorResponse: " + error);
        }
    };
    private String url;
    protected Map<String, String> params;

    protected abstract T commonParams();
    protected abstract T extraParams();

    public PingBack(final String url) {
        this(url, new LinkedHashMap<String, String>());
    }

    protected PingBack(final String url, final Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public T addParam(final String key, final String value) {
        // The first value wins: a key already in the map is not overwritten, and a null or empty
        // value is stored as "".
        if (!params.containsKey(key)) {
            if (TextUtils.isEmpty(value)) {
                params.put(key, "");
            } else {
                params.put(key, value);
            }
        }

        return commonParams();
    }

    public void send() {
        extraParams();

        final Request2.Builder builder = new Request2.Builder<String>()
                .setUrl(url)
                .setMaxRetries(0)
                .setMethod(Request2.HttpMethod.POST);

        try {
            final JSONArray gson = new JSONArray();
            final JSONObject json = new JSONObject();

            for (Map.Entry<String, String> pairs : params.entrySet()) {
                // Each value is URL-encoded, so "a b" becomes "a+b". The whole map becomes one
                // object inside an array sent as msg, like [{"t":"20"}].
                json.put(pairs.getKey(), URLEncoder.encode(pairs.getValue()));
            }

            gson.put(json);
            builder.addParam("msg", gson.toString());
        } catch (Exception e) {
            ErrorLogger.logException(e);
            ErrorLogger.log("PayBasePingBack", "post to json error");
        }

        // If building msg failed, the request still goes out without it; clearing the map
        // afterwards means a later send starts empty.
        builder.build(String.class).enqueue(sendCallback);
        params.clear();
    }

    public void flush() {
        send();
    }
}
