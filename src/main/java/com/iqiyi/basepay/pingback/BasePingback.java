/*
 * Fluent builder for analytics reports, where subclasses supply self() and addCommonParams and
 * callers add key-value pairs. A LinkedHashMap keeps parameters in insertion order, and the first
 * value for a key wins. send packs the parameters into one JSON object inside an array and posts
 * it as the "msg" form parameter. The request is enqueued asynchronously and its result is only
 * logged. The map is cleared right away, so the same instance can collect the next report.
 */
package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.net.callback.TypeToken;
import com.iqiyi.basepay.util.StringUtils;
import com.velreren.http.core.Callback2;
import com.velreren.http.core.Request2;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BasePingback<T extends BasePingback> {

    private static TypeToken<String> STRING_TYPE = new TypeToken<String>(){};

    /**上传地址*/
    private String url;
    /**小心使用. 后面子类可以直接操作*/
    protected Map<String, String>  params;

    public BasePingback(String url) {
        this(url, new LinkedHashMap<String, String>());
    }

    protected BasePingback(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public T add(String key, String value) {
        return addParam(key, value);
    }

    public T addParam(String key, String value) {
        // A key already present is not overwritten; adding "step" twice keeps the first value.
        // Empty or null values are stored as an empty string.
        if (!params.containsKey(key)) {
            if (StringUtils.isEmpty(value)) {
                params.put(key, "");
            } else {
                params.put(key, value);
            }
        }
        return self();
    }

    public void send() {
        // Common fields go in first, but they cannot replace any key the caller already set,
        // because addParam keeps the first value.
        addCommonParams();

        Request2.RequestBuilder<String> sendBuilder = new Request2.RequestBuilder<String>();
        sendBuilder.setUrl(url).setType(String.class).setMethod(Request2.HttpMethod.POST);
        try {
            JSONArray ja = new JSONArray();
            JSONObject jo = new JSONObject();
            Set<Map.Entry<String, String>> entries = params.entrySet();
            String value;
            for(Iterator entryIter = entries.iterator(); entryIter.hasNext(); ) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) entryIter.next();
                value = entry.getValue();
                // Each value is URL-encoded with the platform default charset before it goes into
                // the JSON object.
                jo.put(entry.getKey(), URLEncoder.encode(value));
            }
            ja.put(jo);
            sendBuilder.addParam("msg", ja.toString());
        } catch (Exception e) {
            PayLog.logException(e);
            PayLog.info("PayBasePingBack", "post to json error");
        }
        Request2<String> request = sendBuilder.build();
        request.enqueue(new Callback2<String>() {
            @Override
            public void onSuccess(String result) {
                PayLog.info("PayBasePingBack", "send successful");
            }
            @Override
            public void onFailure(Exception e) {
                PayLog.info("PayBasePingBack", "send failed");
            }
        });
        // Cleared right after enqueue, without waiting for the callback. The message string was
        // already built, so the queued request does not change.
        params.clear();
    }

    public void sendNow() {
        send();
    }

    protected abstract T self();

    protected abstract T addCommonParams();
}
