/*
 * Sends one pingback as an HTTP GET with its params as query parameters, then reports the result
 * through handleResponse.
 */
package org.velreren.android.pingback.internal.sender;

import java.util.Collections;
import java.util.Map;

import com.velreren.http.core.Request2;
import com.velreren.http.core.Response2;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.log.PingbackLogger;
import org.velreren.android.pingback.internal.util.StringUtils;

class GetRequest extends BaseRequest {
    private Pingback pingback;

    GetRequest(Pingback pingback) {
        this.pingback = pingback;
    }

    @Override
    void send(SendCallback callback) {
        // A null or empty url returns without any callback, so the caller hears nothing about this
        // pingback.
        String url = pingback.getUrl();
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }

        // Redirects are followed only for pingbacks marked secure, and caching is off.
        Request2.RequestBuilder<Object> builder = new Request2.RequestBuilder<>()
                .setMethod(Request2.HttpMethod.GET)
                .setUrl(url)
                .setUseCache(false)
                .setFollowRedirects(pingback.isSecure())
                .setType(Object.class);
        try {
            // Default params are applied right before the map is read. Any exception here is
            // logged, and the send is dropped without a callback.
            pingback.applyDefaultParamsNow();
            Map<String, String> params = pingback.getParams();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addParam(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            PingbackLogger.error("PingbackManager.Sender", e);
            return;
        }

        // execute returns the response directly, so this call blocks until the request finishes.
        Response2<Object> response = builder.build().execute();
        handleResponse(Collections.singletonList(pingback), response, callback);
    }
}
