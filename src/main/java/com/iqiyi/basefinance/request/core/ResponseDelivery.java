/*
 * Routes parsed responses and errors to the thread that should run the request's callbacks,
 * wrapping each in a ResponseTask. dispatchResponse sends allow-gzip requests to the constructor's
 * handler, and requests bound to a live non-main looper to that looper. Stream responses run at
 * once on the calling thread, and everything else goes to the handler. ResponseTask then checks
 * cancellation and parser validity before calling deliverResponse or deliverError.
 */
package com.iqiyi.basefinance.request.core;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basefinance.request.Request2;
import com.iqiyi.basefinance.request.Response2;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.request.parser.ResponseParser2;
import com.iqiyi.basefinance.request.response.RawResponse;

import java.util.concurrent.Executor;

public class ResponseDelivery {

    /**
     * Wraps the handler so each task is posted to the handler's thread.
     */
    private final Executor poster;

    public ResponseDelivery(final Handler handler) {
        this.poster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public void postResponse(Request2<?> request, Response2<?> response) {
        postResponse(request, response, null);
    }

    public void postResponse(Request2<?> request, Response2<?> response, Runnable runnable) {
        // Marks the request delivered before choosing a thread, even when the task later finds it
        // cancelled.
        request.markDelivered();
        dispatchResponse(request, response, runnable);
    }

    private void dispatchResponse(Request2<?> request, Response2<?> response, Runnable runnable) {
        if (request.getAllowGzip()) {
            // Posted to the main thread through the poster.
            poster.execute(new ResponseTask(request, response, runnable));
        } else if (request.getLooper() != null && request.getLooper() != Looper.getMainLooper()) {
            if (request.getLooper().getThread().isAlive()) {
                new Handler(request.getLooper()).post(new ResponseTask(request, response, runnable));
            } else {
                //异常场景
                Response2<?> responseClone = Response2.createError(new NetworkError("payRequest thread is dead and cannot " +
                        "deliver normal payResponse to a dead thread"), response.statusCode);
                // The looper's thread has died, so the response becomes an error with the same
                // status code and goes to the handler instead.
                poster.execute(new ResponseTask(request, responseClone, runnable));

            }
        } else if (request.isStreamResponse()) {
            // Runs synchronously on the calling thread, which is the dispatcher or the parse
            // executor thread.
            new ResponseTask(request, response, runnable).run();
        } else {
            poster.execute(new ResponseTask(request, response, runnable));
        }
    }

    public void postError(Request2<?> request, NetworkError error) {
        request.addMarker("post-error");
        // The status becomes -1 when the error carries no network response.
        dispatchResponse(request, Response2.createError(error, error.networkResponse == null ? -1 : error.networkResponse.statusCode), null);
    }


    private class ResponseTask implements Runnable {
        private final Request2 request;

        private final Response2 response;

        private final Runnable afterDelivery;

        public ResponseTask(Request2 request, Response2 response, Runnable afterDelivery) {
            this.request = request;
            this.response = response;
            this.afterDelivery = afterDelivery;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void run() {
            // Cancelled requests finish without any callback, and afterDelivery is skipped.
            if (request.isCanceled()) {
                request.finish("canceled-at-delivery");
            } else {
                if (response.isSuccess()) {
                    ResponseParser2 parser = request.getParser();
                    // A null parser skips validation; an invalid result turns a success into an
                    // error with an empty raw response.
                    if (parser != null && !parser.isValid(response.result)) {
                        NetworkError error = new NetworkError(new RawResponse(null), "is SuccessData false!");
                        request.deliverError(error);
                    } else {
                        request.deliverResponse(response);
                    }
                } else {
                    // Send back an error
                    request.deliverError(response.error);
                }
                // If this is an intermediate response, add a marker,
                // otherwise we're done and the payRequest can be finished.
                if (response.fromCache) {
                    request.addMarker("intermediate-response");
                } else {
                    request.finish("done");
                }
                // If we have been provided a post-delivery runnable, run it.
                if (afterDelivery != null) {
                    // Runs after the request is finished or marked intermediate.
                    afterDelivery.run();
                }
            }
        }
    }

}
