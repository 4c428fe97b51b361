/*
 * Each enqueued Request2 gets a rising sequence number and runs as a Task on a ThreadPoolExecutor
 * whose PriorityBlockingQueue orders tasks through Request2.compareTo. A task drops canceled
 * requests, may answer from the cache, then runs the HttpStack and converts the result. It checks
 * the result with a ResponseConverter when the request's parser is one, and stores the result when
 * the request has a cache key. Results and errors are posted to a Handler on the request's looper,
 * which marks the request delivered and finishes it. start queues the cache's initialize as a task
 * that sorts ahead of request tasks.
 */
package org.velreren.net.dispatcher;

import android.os.Handler;
import android.text.TextUtils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.Request2;
import org.velreren.net.Response2;
import org.velreren.net.cache.Cache;
import org.velreren.net.convert.Converter;
import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.exception.NetworkException;
import org.velreren.net.response.ApiResult;
import org.velreren.net.util.ResponseHelper;

/**
 * Runs queued requests on a pool in priority order (Request2.compareTo), answers from the cache
 * where the request asks for it, and delivers results on the request's looper.
 */
public class Dispatcher {
    private final Cache cache;
    private final HttpStack httpStack;
    private final ThreadPoolExecutor executor;
    /**
     * Source of the rising number each request is stamped with in enqueue.
     */
    private final AtomicInteger sequence = new AtomicInteger();

    public Dispatcher(Cache cache, HttpStack httpStack, int maxThreads, int coreThreads) {
        this.cache = cache;
        this.httpStack = httpStack;
        // ThreadPoolExecutor adds threads beyond coreThreads only when its queue refuses a task,
        // and an unbounded PriorityBlockingQueue accepts every task; any thread above core that is
        // idle times out after 30 seconds.
        this.executor = new ThreadPoolExecutor(coreThreads, Math.max(coreThreads, maxThreads), 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
    }

    public void start() {
        // A task with a null request sorts ahead of every request task, so initialize is taken
        // before queued requests once a thread is free.
        executor.execute(new Task(null) {
            @Override
            public void run() {
                cache.initialize();
            }
        });
    }

    public void enqueue(Request2 request) {
        // The sequence is set before queuing, so compareTo sees it from the first comparison.
        request.setSequence(sequence.incrementAndGet());
        request.addMarker("add-to-queue");
        executor.execute(new Task(request));
    }

    private class Task implements Runnable, Comparable<Task> {
        final Request2 request;

        Task(Request2 request) {
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            if (request == null || other.request == null) {
                // A task without a request is smaller than any request task, and two such tasks
                // compare equal.
                return request == null ? (other.request == null ? 0 : -1) : 1;
            }
            return request.compareTo(other.request);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // A request canceled while it waited finishes here without cache or network, and no
            // callback is delivered.
            if (request.isCanceled()) {
                request.finish("canceled-at-dispatch");
                return;
            }
            if (request.shouldReadCache()) {
                Cache.CacheEntry entry = cache.get(request.getCacheKey());
                // An entry past its ttl counts as absent: ONLY_CACHE then fails below, and any
                // other mode goes to the network.
                if (entry != null && !entry.isExpired()) {
                    ApiResult cached = new ApiResult();
                    // The cached body is dressed as a 200 ApiResult so the request parses it the
                    // same way as a network answer.
                    cached.statusCode = 200;
                    cached.data = entry.data;
                    cached.headers = entry.responseHeaders;
                    cached.cacheTimestamp = entry.timestamp;
                    cached.softTtl = entry.softTtl;
                    cached.etag = entry.etag;
                    cached.lastModified = entry.lastModified;
                    try {
                        Response2 response = request.parseNetworkResponse(cached);
                        response.fromCache = true;
                        // With CACHE_AND_NET the cached response is only a first answer: it is
                        // delivered without finishing the request, and the network call below
                        // still runs.
                        response.intermediate = request.getCacheMode() == Request2.CacheMode.CACHE_AND_NET;
                        response.setCacheTimestamp(entry.timestamp);
                        // For every other mode last is true, so the cached response ends the
                        // request and the task returns.
                        deliver(response, !response.intermediate);
                        if (!response.intermediate) {
                            return;
                        }
                    } catch (Exception e) {
                        // A cached body that fails to parse is removed, and the task falls through
                        // to the network.
                        cache.remove(request.getCacheKey());
                    }
                } else if (request.getCacheMode() == Request2.CacheMode.ONLY_CACHE) {
                    // ONLY_CACHE with no usable entry fails without any network call.
                    deliverError(new NetworkException("no cache for " + request.getCacheKey()));
                    return;
                }
            }
            try {
                ApiResult result = httpStack.execute(request);
                Response2 response = request.parseNetworkResponse(result);
                Converter parser = request.getResponseParser();
                // A ResponseConverter that rejects the result turns a completed HTTP call into an
                // error, and nothing is cached.
                if (parser instanceof ResponseConverter && !((ResponseConverter) parser).isSuccessData(response.result)) {
                    deliverError(new NetworkException(result, "response data is not success"));
                    return;
                }
                // Stream requests and requests with an empty cache key are not stored; other
                // requests are stored whatever their cache mode.
                if (!request.isStreamRequest() && !TextUtils.isEmpty(request.getCacheKey())) {
                    Cache.CacheEntry entry = ResponseHelper.toCacheEntry(result);
                    // ttl is an absolute time: an expiry of 60000 ms stored at time T expires at
                    // T+60000, which isExpired compares with the clock.
                    entry.ttl = System.currentTimeMillis() + request.getCacheExpiry();
                    cache.put(request.getCacheKey(), entry);
                }
                deliver(response, true);
            } catch (NetworkException e) {
                deliverError(e);
            } catch (Exception e) {
                // Any other exception from the stack or parsing is wrapped, so error callbacks
                // receive a NetworkException.
                deliverError(new NetworkException(e));
            }
        }

        @SuppressWarnings("unchecked")
        private void deliver(final Response2 response, final boolean last) {
            // A new Handler for each delivery posts to the request's looper, so callbacks run on
            // that thread and not on the pool thread.
            new Handler(request.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // An intermediate cache answer skips markDelivered and finish, leaving the
                    // request open for the network answer.
                    if (last) {
                        request.markDelivered();
                    }
                    request.deliverResponse(response);
                    if (last) {
                        request.finish("done");
                    }
                }
            });
        }

        private void deliverError(final NetworkException error) {
            // reportError runs on the pool thread before the post, while deliverError runs later
            // on the looper.
            request.reportError(error);
            new Handler(request.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    request.markDelivered();
                    request.deliverError(error);
                    request.finish("error");
                }
            });
        }
    }
}
