/*
 * OkHttp interceptor that writes one ApiLogger line before the request goes on and one after its
 * answer returns.
 */
package org.velreren.net.executor.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.net.ApiLogger;

/**
 * Logs each request line and the status and time of its answer.
 */
public class HttpLogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        ApiLogger.log("--> %s %s", request.method(), request.url());
        Response response = chain.proceed(request);
        // Nanoseconds divided by 1,000,000 truncate to whole ms, so 2,700,000 ns logs 2 ms. If
        // proceed throws, no closing line is written.
        ApiLogger.log("<-- %d %s (%d ms)", response.code(), request.url(), (System.nanoTime() - start) / 1000000L);
        return response;
    }
}
