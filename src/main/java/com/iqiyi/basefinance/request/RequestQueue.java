/*
 * A process-wide singleton that owns one BasicNetwork and the dispatcher built over it. add hands
 * a request to the dispatcher started in the constructor, while performRequest runs the same
 * network synchronously on the caller's thread. getParser prefers a caller's parser over the
 * default factory's.
 */
package com.iqiyi.basefinance.request;

import android.content.Context;

import com.iqiyi.basefinance.request.core.BasicNetwork;
import com.iqiyi.basefinance.request.core.RequestFinishedListener;
import com.iqiyi.basefinance.request.error.NetworkError;
import com.iqiyi.basefinance.request.parser.ParserFactory;
import com.iqiyi.basefinance.request.parser.ParserProvider;
import com.iqiyi.basefinance.request.parser.ResponseParser2;
import com.iqiyi.basefinance.request.response.RawResponse;
import com.iqiyi.basefinance.request.stack.impl.DefaultHttpStackFactory;

/**
 * The wallet side's request queue: requests run over HttpURLConnection on the dispatcher threads
 * of a {@link RequestFinishedListener}, or on the calling thread through performRequest.
 */
public class RequestQueue {

    /** Hands results back to the caller's thread; the stacks receive it when they are made. */
    public interface Delivery {
    }

    /**
     * Guarded by the class lock that both init and getInstance hold.
     */
    private static RequestQueue instance;

    private final BasicNetwork network;
    private final RequestFinishedListener dispatcher;
    private final ParserProvider parsers = ParserFactory.create();

    /**
     * Builds the default stack with the given context, which may be null, and starts the
     * dispatcher at once, so a queue is ready for add as soon as it exists.
     */
    private RequestQueue(Context context) {
        network = new BasicNetwork(new DefaultHttpStackFactory().createStack(context, null));
        dispatcher = new RequestFinishedListener(network, 1, 4);
        dispatcher.start();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // Only the first call builds the queue, and later calls are ignored even with another
            // context; the application context is kept rather than the one passed in.
            instance = new RequestQueue(context == null ? null : context.getApplicationContext());
        }
    }

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            // Without an earlier init the queue is built with a null context; the lock is
            // reentrant, so calling init while holding it does not block.
            init(null);
        }
        return instance;
    }

    public <T> Request2<T> add(Request2<T> request) {
        return dispatcher.add(request);
    }

    /**
     * Blocks the calling thread until the network returns a response or throws NetworkError.
     */
    public RawResponse performRequest(Request2<?> request) throws NetworkError {
        return network.performRequest(request);
    }

    public <T> ResponseParser2<T> getParser(ParserProvider provider, Class<T> type) {
        // Asks the caller's provider first; a null provider, or a null parser from it, falls back
        // to the default factory.
        ResponseParser2<T> parser = provider != null ? provider.getParser(type) : null;
        return parser != null ? parser : parsers.getParser(type);
    }

    public void handleError(Request2<?> request, NetworkError error) {
        // Only logs a warning with the url and the error; nothing is retried or delivered.
        NetworkLog.warn("request %s failed: %s", request.getUrl(), String.valueOf(error));
    }
}
