/*
 * Sends pingbacks that share one path as POST form bodies. Each body is msg= followed by a
 * URL-encoded JSON array with one object per pingback. send splits the list into batches whose
 * summed JSON sizes stay within half the configured body limit, then sends each batch in order,
 * and each batch is reported separately through handleResponse.
 */
package org.velreren.android.pingback.internal.sender;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.velreren.http.core.Request2;
import com.velreren.http.core.RequestBody;
import com.velreren.http.core.Response2;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.config.PingbackConfig;
import org.velreren.android.pingback.context.PingbackAppContext;
import org.velreren.android.pingback.internal.log.PingbackLogger;
import org.velreren.android.pingback.internal.util.StringUtils;

class PostRequest extends BaseRequest {
    private String url;
    /**
     * Taken from the first pingback's isSecure and used only to decide whether redirects are
     * followed.
     */
    private boolean cacheable;
    private List<Pingback> pingbacks;

    PostRequest(Pingback pingback) {
        this.url = pingback.getPath();
        this.cacheable = pingback.isSecure();
        this.pingbacks = new LinkedList<>();
        this.pingbacks.add(pingback);
    }

    public void addPingback(Pingback pingback) {
        this.pingbacks.add(pingback);
    }

    /**
     * Query params are put after params, so a key present in both ends up with the query value.
     */
    private JSONObject toJson(Pingback pingback) {
        JSONObject json = new JSONObject();
        putParams(json, pingback.getParams());
        putParams(json, pingback.getQueryParams());
        return json;
    }

    private void putParams(JSONObject json, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> e : params.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue());
            } catch (JSONException e1) {
                PingbackLogger.error("PingbackManager.PingbackRequestPost", e1);
            }
        }
    }

    /**
     * Half the configured limit; for example, a limit of 8000 gives 4000 bytes per batch.
     */
    private int maxBodySize() {
        return PingbackConfig.getBodyLimitSize(PingbackAppContext.getAppContext()) / 2;
    }

    @Override
    void send(SendCallback callback) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }

        boolean cacheable = this.cacheable;
        int maxBodySize = maxBodySize();
        List<Pingback> requestPingbacks = new LinkedList<>();
        StringBuilder builder = new StringBuilder("[");
        int size = 0;
        for (Pingback p : pingbacks) {
            p.applyDefaultParamsNow();
            String ps = toJson(p).toString();
            // Size is the JSON's byte length in the platform charset. Brackets, commas and URL
            // encoding are not counted, so the body actually sent can exceed maxBodySize.
            int pn = ps.getBytes().length;
            // A pingback too big on its own is dropped with a warning and gets no callback.
            if (pn > maxBodySize) {
                PingbackLogger.warn("PingbackManager.PingbackRequestPost",
                        "Content too large to be posted, dropping...",
                        "(expected: ", maxBodySize, ", actual: ", pn, "), ", p);
                continue;
            }

            // Flushes before adding when the new pingback would overflow. Example with a max of
            // 100: sizes 60 and 50 sum to 110 > 100, so the first is sent alone and the second
            // starts a new batch. A flushed batch is never empty, because a lone pingback that
            // passed the check above always fits.
            if ((size + pn) > maxBodySize) {
                // Replaces the trailing comma with the closing bracket.
                builder.deleteCharAt(builder.length() - 1).append("]");

                sendBatch(requestPingbacks, callback, builder.toString(), cacheable);
                builder = new StringBuilder("[");
                size = 0;

                requestPingbacks = new LinkedList<>();
            }

            size += pn;
            requestPingbacks.add(p);
            builder.append(ps).append(",");
        }

        // Sends what remains; nothing is sent if every pingback was dropped.
        if (!requestPingbacks.isEmpty()) {
            builder.deleteCharAt(builder.length() - 1).append("]");
            sendBatch(requestPingbacks, callback, builder.toString(), cacheable);
        }
    }

    private void sendBatch(List<Pingback> request, SendCallback callback, String content, boolean cacheable) {
        Request2.RequestBuilder<Object> builder = new Request2.RequestBuilder<>()
                .setUrl(url)
                .setMethod(Request2.HttpMethod.POST)
                .setUseCache(false)
                .setFollowRedirects(cacheable)
                .setType(Object.class);

        // The JSON is URL-encoded into the form body.
        String body;
        try {
            body = String.format("msg=%s", URLEncoder.encode(content, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
        RequestBody requestBody = new RequestBody(body, "application/x-www-form-urlencoded",
                RequestBody.BodyType.STRING_BODY);
        builder.setBody(requestBody);

        Response2<Object> response = builder.build().execute();
        handleResponse(request, response, callback);
    }
}
