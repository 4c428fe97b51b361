package org.velreren.net.executor.impl;

import d.aa;
import d.ac;
import d.p;
import d.r;
import d.y;

import org.velreren.net.ApiLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public class StatisticsEventListener extends p {

    private CallTimings timings = new CallTimings();
        
    @Override
    public void a(d.e_2 call) {
        timings.url = call.a().a().toString();
        timings.callStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void a(d.e_2 call, String domainName) {
        timings.dnsStart= android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void a(d.e_2 call, String domainName, List<InetAddress> inetAddressList) {
        timings.dnsEnd = android.os.SystemClock.elapsedRealtime();
        timings.dnsDuration = timings.dnsEnd - timings.dnsStart;
    }

    @Override
    public void a(d.e_2 call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        timings.connectStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void b(d.e_2 call) {
        timings.secureConnectStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void a(d.e_2 call, r handshake) {
        timings.secureConnectEnd = android.os.SystemClock.elapsedRealtime();
        timings.secureConnectDuration = timings.secureConnectEnd  - timings.secureConnectStart;
    }

    @Override
    public void a(d.e_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, y protocol) {
        timings.connectEnd = android.os.SystemClock.elapsedRealtime();
        timings.connectDuration = timings.connectEnd - timings.connectStart;
    }

    @Override
    public void a(d.e_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, y protocol, IOException ioe) {
        timings.connectEnd = android.os.SystemClock.elapsedRealtime();
        timings.connectDuration = timings.connectEnd - timings.connectStart;
        ApiLogger.log("Statistics: " + timings.toString());
    }

    @Override
    public void c(d.e_2 call) {
        timings.requestHeadersStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void a(d.e_2 call, aa request) {
        timings.requestHeadersEnd = android.os.SystemClock.elapsedRealtime();
        timings.requestHeadersDuration = timings.requestHeadersEnd  - timings.requestHeadersStart;
    }

    @Override
    public void d(d.e_2 call) {
        timings.requestBodyStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void a(d.e_2 call, long byteCount) {
        timings.requestBodyEnd = android.os.SystemClock.elapsedRealtime();
        timings.requestBodyDuration = timings.requestBodyEnd  - timings.requestBodyStart;
    }

    @Override
    public void e(d.e_2 call) {
        timings.responseHeadersStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void a(d.e_2 call, ac response) {
        timings.responseHeadersEnd = android.os.SystemClock.elapsedRealtime();
        timings.responseHeadersDuration = timings.responseHeadersEnd  - timings.responseHeadersStart;
    }

    @Override
    public void f(d.e_2 call) {
        timings.responseBodyStart = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void b(d.e_2 call, long byteCount) {
        timings.responseBodyEnd = android.os.SystemClock.elapsedRealtime();
        timings.responseBodyDuration = timings.responseBodyEnd  - timings.responseBodyStart;
    }

    @Override
    public void g(d.e_2 call) {
        timings.callEnd = android.os.SystemClock.elapsedRealtime();
        timings.callDuration = timings.callEnd - timings.callStart;
        ApiLogger.log("Statistics: " + timings.toString());
    }

    @Override
    public void a(d.e_2 call, IOException ioe) {
        timings.callEnd = android.os.SystemClock.elapsedRealtime();
        timings.callDuration = timings.callEnd - timings.callStart;
        ApiLogger.log("Statistics: " + timings.toString());
    }
}
