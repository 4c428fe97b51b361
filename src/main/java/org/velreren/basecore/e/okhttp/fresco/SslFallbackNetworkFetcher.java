/*
 * Extends Fresco's OkHttp network fetcher so that a fetch failing with an SSLException is retried
 * once. Each incoming callback is wrapped in a FallbackCallback that marks the retry and restarts
 * the fetch with the same request. newCall picks a lazily built client that copies the original
 * but uses the secondary SSL socket factory once that mark is set, and the original client
 * otherwise. Failures that are not SSL errors, a second SSL failure, responses and cancellations
 * all pass straight to the wrapped callback.
 */
package org.velreren.basecore.e.okhttp.fresco;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher.OkHttpNetworkFetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

public class SslFallbackNetworkFetcher extends OkHttpNetworkFetcher {

    private SSLSocketFactory sslSocketFactory;
    /**
     * fallbackClient stays null until the first call that needs it.
     */
    private OkHttpClient client, fallbackClient;

    /**
     * Holds the fetch state and request so that a failed fetch can be started again without the
     * caller.
     */
    private class FallbackCallback implements NetworkFetcher.Callback {

        NetworkFetcher.Callback delegate;
        /**
         * volatile because the flag is set on the thread reporting the failure and may be read by
         * the thread that makes the retry call.
         */
        volatile boolean sslRetried;
        Request request;
        OkHttpNetworkFetchState fetchState;

        public FallbackCallback(OkHttpNetworkFetchState fetchState, NetworkFetcher.Callback cb, Request request) {
            this.fetchState = fetchState;
            delegate = cb;
            this.request = request;
            sslRetried = false;
        }

        @Override
        public void onResponse(InputStream response, int responseLength) throws IOException {
            if (delegate != null) {
                delegate.onResponse(response, responseLength);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Only SSL failures qualify for a retry, and only once: the flag is set before
            // refetching, so a second SSL failure passes through.
            if (throwable != null && (throwable instanceof SSLException)) {
                if (!sslRetried) {
                    sslRetried = true;
                    // Passing this wrapper back keeps the same flag and delegate for the retry
                    // attempt.
                    fetchWithRequest(fetchState, this, request);
                    return;
                }
            }

            if (delegate != null) {
                delegate.onFailure(throwable);
            }
        }

        @Override
        public void onCancellation() {
            if (delegate != null) {
                delegate.onCancellation();
            }
        }

    }

    public SslFallbackNetworkFetcher(OkHttpClient okHttpClient, SSLSocketFactory sslSocketFactory) {
        // The parent fetcher uses OkHttp's dispatcher executor, the same pool that runs the
        // client's calls.
        super(okHttpClient, okHttpClient.dispatcher().executorService());
        this.sslSocketFactory = sslSocketFactory;
        this.client = okHttpClient;
        this.fallbackClient = null;
    }

    private OkHttpClient getSslClient() {
        if (fallbackClient != null) {
            return fallbackClient;
        } else {
            synchronized (this) {
                // newBuilder copies every setting of the original client and replaces only the SSL
                // socket factory.
                fallbackClient = client.newBuilder().sslSocketFactory(sslSocketFactory).build();
            }
            return fallbackClient;
        }
    }

    /**
     * Returns a call on the secondary SSL client only for a wrapped callback that has already
     * retried; every other call uses the original client.
     */
    protected Call newCall(NetworkFetcher.Callback callback, Request request) {
        if (callback instanceof FallbackCallback) {
            FallbackCallback fcb = (FallbackCallback) callback;
            if (fcb.sslRetried) {
                // retry with the client using the secondary SSL socket factory
                return getSslClient().newCall(request);
            }
        }
        return client.newCall(request);
    }

    @Override
    protected void fetchWithRequest(OkHttpNetworkFetchState fetchState,
                                    NetworkFetcher.Callback callback, Request request) {
        // An already-wrapped callback is passed through unchanged. A new wrapper would reset
        // sslRetried and allow another retry.
        if (callback instanceof FallbackCallback) {
            super.fetchWithRequest(fetchState, callback, request);
        } else {
            super.fetchWithRequest(fetchState, new FallbackCallback(fetchState, callback, request),
                    request);
        }

    }

}
