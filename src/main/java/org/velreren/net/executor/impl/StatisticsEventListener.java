/*
 * Records the phase timings of one OkHttp call into a CallTimings and logs them through ApiLogger
 * when the call ends or fails, and after each failed connect attempt. Every callback stamps
 * SystemClock.elapsedRealtime, milliseconds since boot and unaffected by wall-clock changes, and
 * each end callback subtracts its start stamp. Because the state belongs to one call, each call
 * needs a new instance.
 */
package org.velreren.net.executor.impl;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.net.ApiLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public class StatisticsEventListener extends EventListener {

    /**
     * Phases that do not happen are never stamped, e.g. DNS and connect stay unset when OkHttp
     * reuses a pooled connection.
     */
    private CallTimings timings = new CallTimings();
        
    @Override
    public void callStart(Call call) {
        timings.url = call.request().url().toString();
        timings.callStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        timings.dnsStart= android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        timings.dnsEnd = android.os.SystemClock.elapsedRealtime();
        // e.g. dnsStart 1000 and dnsEnd 1042 give a dnsDuration of 42.
        timings.dnsDuration = timings.dnsEnd - timings.dnsStart;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        timings.connectStart = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * Fires only for TLS connections, so the secure-connect fields stay unset for plain HTTP.
     */
    @Override
    public void secureConnectStart(Call call) {
        timings.secureConnectStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        timings.secureConnectEnd = android.os.SystemClock.elapsedRealtime();
        timings.secureConnectDuration = timings.secureConnectEnd  - timings.secureConnectStart;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        timings.connectEnd = android.os.SystemClock.elapsedRealtime();
        timings.connectDuration = timings.connectEnd - timings.connectStart;
    }

    /**
     * A failed attempt still sets connectEnd and logs; if OkHttp then tries another route, its
     * connectStart overwrites these stamps.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        timings.connectEnd = android.os.SystemClock.elapsedRealtime();
        timings.connectDuration = timings.connectEnd - timings.connectStart;
        ApiLogger.log("Statistics: " + timings.toString());
    }

    @Override
    public void requestHeadersStart(Call call) {
        timings.requestHeadersStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // Covers only writing the headers, not waiting for the response.
        timings.requestHeadersEnd = android.os.SystemClock.elapsedRealtime();
        timings.requestHeadersDuration = timings.requestHeadersEnd  - timings.requestHeadersStart;
    }

    /**
     * Body events fire only when the request has a body, e.g. a POST or PUT.
     */
    @Override
    public void requestBodyStart(Call call) {
        timings.requestBodyStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        timings.requestBodyEnd = android.os.SystemClock.elapsedRealtime();
        timings.requestBodyDuration = timings.requestBodyEnd  - timings.requestBodyStart;
    }

    @Override
    public void responseHeadersStart(Call call) {
        timings.responseHeadersStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        timings.responseHeadersEnd = android.os.SystemClock.elapsedRealtime();
        timings.responseHeadersDuration = timings.responseHeadersEnd  - timings.responseHeadersStart;
    }

    @Override
    public void responseBodyStart(Call call) {
        timings.responseBodyStart = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * Fires when the response body is fully read or closed, which happens after execute has
     * returned the stream.
     */
    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        timings.responseBodyEnd = android.os.SystemClock.elapsedRealtime();
        timings.responseBodyDuration = timings.responseBodyEnd  - timings.responseBodyStart;
    }

    /**
     * OkHttp signals callEnd only once the response body is consumed or closed, so this log
     * follows the caller's reading.
     */
    @Override
    public void callEnd(Call call) {
        timings.callEnd = android.os.SystemClock.elapsedRealtime();
        timings.callDuration = timings.callEnd - timings.callStart;
        ApiLogger.log("Statistics: " + timings.toString());
    }

    /**
     * Same accounting as callEnd, so a failed call still logs its partial timings.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        timings.callEnd = android.os.SystemClock.elapsedRealtime();
        timings.callDuration = timings.callEnd - timings.callStart;
        ApiLogger.log("Statistics: " + timings.toString());
    }
}
