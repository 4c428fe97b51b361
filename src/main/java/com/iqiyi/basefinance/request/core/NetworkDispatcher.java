/*
 * Worker thread that takes requests from the shared priority queue, runs them through BasicNetwork
 * and hands results to ResponseDelivery. Parsing runs on the ParserExecutor's executor when one
 * exists, otherwise on this thread, so the next request can be taken before parsing ends. Blocking
 * dispatchers wait on take() indefinitely. Non-blocking ones poll for pollTimeout seconds and, on
 * timeout, ask the owning RequestFinishedListener through shouldExit whether to end, which is how
 * surplus threads retire.
 */
package com.iqiyi.basefinance.request.core;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.iqiyi.basefinance.request.NetworkLog;
import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.Response2;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.request.executor.ParserExecutor;
import com.iqiyi.basefinance.request.response.RawResponse;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Provides a thread for performing network dispatch from a queue of requests.
 */
public class NetworkDispatcher extends Thread {

    /** The queue of requests to service. */
    private final BlockingQueue<Request2<?>> queue;

    private final BasicNetwork network;

    private final ResponseDelivery delivery;

    private final Executor executor;

    /**
     * Owner that counts live threads and decides through shouldExit whether an idle dispatcher may
     * end.
     */
    private RequestFinishedListener requestQueue;

    /**
     * Volatile because quit() sets it from another thread and the interrupt handler reads it here.
     */
    private volatile boolean quitting = false;

    /**
     * Chosen by the owner before start(); it decides between take() and a timed poll.
     */
    private boolean blocking = false;

    /**
     * Idle wait in seconds before a non-blocking dispatcher asks whether it may end.
     */
    private int pollTimeout = 20;   // second


    public NetworkDispatcher(RequestFinishedListener requestQueue, BlockingQueue<Request2<?>> queue,
                             BasicNetwork network, ResponseDelivery delivery, int index) {
        this.queue = queue;
        this.network = network;
        this.delivery = delivery;
        this.requestQueue = requestQueue;
        // May be null, in which case parsing happens on this dispatcher thread.
        this.executor = ParserExecutor.getInstance().getExecutor();
        setName("PayNetworkDispatcher#"+ index);
    }

    public void quit() {
        // The flag is set before the interrupt so the woken thread sees it and exits instead of
        // waiting again.
        this.quitting = true;
        interrupt();
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public boolean isBlocking() {
        return blocking;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setTrafficTag(Request2<?> request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Tags this thread's socket traffic with the request's host hash so traffic stats are
            // grouped per host.
            TrafficStats.setThreadStatsTag(request.getHostHash());
        }
    }

    @Override
    public void run() {

        while (true) {

            // Reset every pass, since the priority is changed to the request's retry count while a
            // request is handled.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            long startTimeMs = SystemClock.elapsedRealtime();

            Request2<?> request = null;
            try {
                if (blocking) {
                    request = queue.take();
                } else {
                    // Returns null when nothing arrives within pollTimeout seconds.
                    request = queue.poll(pollTimeout, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the thread only after quit(), lowering the owner's thread
                // count on the way out; any other interrupt just restarts the wait.
                if (quitting) {
                    requestQueue.releaseThread();
                    return;
                }
                continue;
            }

            if (request == null) {
                // poll timed out: let the queue decide whether this thread may end
                if (requestQueue.shouldExit(this)) {
                    if (NetworkLog.isDebug) {
                        NetworkLog.debug("NetWorkDispatcher Can Die and Name is %s", this.getName());
                    }
                    // Leaves run and ends the thread; shouldExit has already removed it from the
                    // owner and lowered the thread count.
                    break;
                } else {
                    if (NetworkLog.isDebug) {
                        NetworkLog.debug("NetWorkDispatcher Can't Die and Name is %s", this.getName());
                    }
                    // Denied threads keep polling and ask again after the next timeout.
                    continue;
                }
            }

            try{
                // The request's retry count is passed as the priority value for this thread.
                Process.setThreadPriority(request.getRetryCount());
                request.addMarker("network-queue-take");

                // If the request was cancelled already, do not perform the
                // network payRequest.
                if (request.isCanceled()) {
                    // A request cancelled while queued finishes without any network call or
                    // callback.
                    request.finish("network-discard-cancelled");
                    continue;
                }

                setTrafficTag(request);

                // Perform the network payRequest.
                RawResponse response = network.performRequest(request);
                request.addMarker("network-http-complete");

                // If we delivered a response already, don't deliver a second identical response.
                if (response.chunked && request.isDelivered()) {
                    // A chunked response for a request already delivered is dropped and the
                    // request finished.
                    request.finish("not-modified");
                    continue;
                }

                if (executor != null) {
                    // Final copies so the anonymous Runnable can capture them.
                    final Request2<?> finalRequest = request;
                    final RawResponse finalResponse = response;
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkLog.isDebug) {
                                NetworkLog.debug("http parse in thread %s", Thread.currentThread().getName());
                            }
                            parseAndDeliver(finalRequest, finalResponse);
                        }
                    };
                    executor.execute(task);
                } else {
                    parseAndDeliver(request, response);
                }

            } catch (NetworkError e) {
                // Network failures record the time since the request was taken, then pass through
                // the request's parseNetworkError before posting.
                e.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
                deliverError(request, e);
            } catch (Exception e) {
                // Any other exception is wrapped and posted directly, skipping parseNetworkError.
                NetworkLog.error(e, "payRequest url=%s,\nUnhandled exception %s", request.getUrl(), e.toString());
                NetworkError pError = new NetworkError(e);
                pError.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
                delivery.postError(request, pError);
            }

        }
    }

    /**
     * parse the payRequest and send back the response to main thread
     * */
    private void parseAndDeliver(Request2<?> request, RawResponse response) {

        try {
            // Parse the payRequest here, since it may be time consuming.
            Response2<?> pResponse = request.parseResponse(response);
            request.addMarker("network-parse-complete");

            // Marked before posting, so run drops a later chunked response for the same request.
            request.markDelivered();
            delivery.postResponse(request, pResponse);
        } catch (Exception e) {
            // Parse failures reach the caller as an error response rather than ending the parser
            // thread.
            NetworkLog.error(e, "payRequest url=%s,\nUnhandled exception %s", request.getUrl(), e.toString());
            NetworkError error = new NetworkError(e);
            delivery.postError(request, error);
        }
    }

    private void deliverError(Request2<?> request, NetworkError error) {
        // The request may replace or enrich the error before it is posted.
        NetworkError parsedError = request.parseNetworkError(error);
        delivery.postError(request, parsedError);
    }

}
