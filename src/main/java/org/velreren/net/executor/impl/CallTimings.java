/*
 * Holds one call's url plus a start, end and duration for eight phases: the whole call, DNS,
 * connect, TLS, request headers, request body, response headers and response body. All fields are
 * public and start at 0.
 */
package org.velreren.net.executor.impl;

/**
 * Phase times (elapsed-realtime ms) of one call, filled by StatisticsEventListener.
 */
public class CallTimings {
    public String url;
    public long callStart;
    public long callEnd;
    public long callDuration;
    public long dnsStart;
    public long dnsEnd;
    public long dnsDuration;
    public long connectStart;
    public long connectEnd;
    public long connectDuration;
    public long secureConnectStart;
    public long secureConnectEnd;
    public long secureConnectDuration;
    public long requestHeadersStart;
    public long requestHeadersEnd;
    public long requestHeadersDuration;
    public long requestBodyStart;
    public long requestBodyEnd;
    public long requestBodyDuration;
    public long responseHeadersStart;
    public long responseHeadersEnd;
    public long responseHeadersDuration;
    public long responseBodyStart;
    public long responseBodyEnd;
    public long responseBodyDuration;

    @Override
    public String toString() {
        // Prints only the url and the durations; with callDuration 120 and dnsDuration 5 the text
        // begins url=<url> call=120ms dns=5ms.
        return "url=" + url + " call=" + callDuration + "ms dns=" + dnsDuration + "ms connect=" + connectDuration
                + "ms tls=" + secureConnectDuration + "ms requestHeaders=" + requestHeadersDuration
                + "ms requestBody=" + requestBodyDuration + "ms responseHeaders=" + responseHeadersDuration
                + "ms responseBody=" + responseBodyDuration + "ms";
    }
}
