/*
 * Holds one process-wide networking setup. init copies an ApiConfig into the singleton, builds an
 * HttpStack from the config's executor factory and a DiskCache, then starts a Dispatcher over
 * both. enqueueRequest tags each request by URL prefix (ready flag, priority, retry count) before
 * handing it to that dispatcher, while performRequest runs one request synchronously through the
 * same HttpStack. findConverter walks the configured converter list to turn responses into a
 * result type. init must run first; until it has, enqueued requests are only logged and dropped.
 */
package org.velreren.net;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.net.cache.Cache;
import org.velreren.net.cache.CacheRegistry;
import org.velreren.net.cache.DiskCache;
import org.velreren.net.callback.Listener;
import org.velreren.net.convert.Converter;
import org.velreren.net.convert.DefaultConverter;
import org.velreren.net.dispatcher.Dispatcher;
import org.velreren.net.dispatcher.HttpStack;
import org.velreren.net.dispatcher.Interceptor;
import org.velreren.net.exception.ExceptionReporter;
import org.velreren.net.exception.NetworkException;
import org.velreren.net.executor.HttpExecutorFactory;
import org.velreren.net.executor.IpLookup;
import org.velreren.net.executor.impl.OkHttpExecutorFactory;
import org.velreren.net.thread.Registry;
import org.velreren.net.response.ApiResult;
import org.velreren.net.support.RequestListener;

@SuppressWarnings({"Convert2Diamond", "SameParameterValue", "WeakerAccess", "unused"})
public class HttpManager {
    // Holder idiom: the JVM initializes this nested class, and so creates the singleton, on the
    // first call to getInstance, and class-initialization locking makes that creation happen once.
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final HttpManager instance = new HttpManager();
    }

    // Filled from config.cacheUrlPrefixes; a request whose URL starts with any of these is marked
    // ready in enqueueRequest.
    private final Set<String> shouldCachePrefixes = new HashSet<String>();
    // Filled from config.noCachePrefixes and read only while delayedPrefixesEnabled is true:
    // matching requests keep their retry count and all others get 10.
    private final Set<String> delayedPrefixes = new HashSet<String>();
    private boolean delayedPrefixesEnabled = false;

    // Maps a URL prefix to the priority given to matching requests; lookup follows HashMap
    // iteration order, so when several prefixes match, insertion order does not decide which one
    // applies.
    private final Map<String, Request2.Priority> prefixConfigs = new HashMap<String, Request2.Priority>();

    public static HttpManager getInstance(){
        return InstanceHolder.instance;
    }

    private Cache cache;
    private Dispatcher requestDispatcher;
    private List<Converter> converters;
    private HttpStack httpStack;
    private Context appContext;
    private Listener deliveryListener;
    // Filled by init from config.trustedPrefixes and returned as this same set by
    // getTrustedPrefixes.
    private final Set<String> trustedPrefixes = new HashSet<String>();

    // Becomes true only after the dispatcher has started; enqueueRequest refuses requests until
    // then, and later init calls return early.
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private long startTime = 0;

    public long getStartTime() {
        return startTime;
    }

    private boolean logEnabled = false;

    // cacheDir is checked before the initialized flag, so a config without one throws even on a
    // repeat call; otherwise only the first call takes effect and later configs are ignored.
    public void init(Context context, ApiConfig config) {
        if (config.cacheDir == null) {
            throw new NullPointerException("cacheDir is null!");
        }
        if (initialized.get()) {
            return;
        }
        appContext = context.getApplicationContext();
        converters = config.converters;
        shouldCachePrefixes.addAll(config.cacheUrlPrefixes);
        delayedPrefixes.addAll(config.noCachePrefixes);
        trustedPrefixes.addAll(config.trustedPrefixes);
        prefixConfigs.putAll(config.prefixConfigs);
        deliveryListener = config.deliveryListener;
        ExceptionReporter.DEBUG = config.debug;
        logEnabled = config.debug;
        ApiLogger.setDebug(logEnabled);

        // A missing executor factory is replaced with an OkHttp-based one, and the replacement is
        // written back into the passed config object itself.
        if(config.cacheFactory == null){
            config.cacheFactory = new OkHttpExecutorFactory();
        }
        httpStack = new HttpStack(config.cacheFactory.createExecutor(context, config));
        cache = new DiskCache(config.cacheDir, config.maxCacheBytes);
        // The dispatcher shares the same cache and stack; thread counts come straight from the
        // config, 4 core and 20 max unless setThreadCounts changed them.
        requestDispatcher = new Dispatcher(
            cache, httpStack, config.maxThreads, config.coreThreads);
        CacheRegistry.setCache(cache);

        Registry.getInstance().setQueueSizes(config.minQueueSize, config.maxQueueSize);
        requestDispatcher.start();
        initialized.set(true);
        httpStack.setRequestListeners(config.requestListeners);
        interceptors.addAll(config.interceptors);
    }

    // Forwards to the configured delivery listener; with none configured the error is dropped
    // without any log.
    public void deliverError(Request2<?> request, NetworkException error) {
        if (deliveryListener != null) {
            deliveryListener.onError(request, error);
        }
    }

    // Returns null before init, since httpStack is only created there.
    public ArrayList<RequestListener> getListeners() {
        return httpStack == null ? null : httpStack.getRequestListeners();
    }

    public Context getContext() {
        return appContext;
    }

    // Each prefix test skips null entries and is a plain startsWith, so the prefix "/api" matches
    // both "/api/user" and "/apix".
    protected final void enqueueRequest(Request2 request) {
        if (!initialized.get()) {
            if (ApiLogger.DEBUG) {
                ApiLogger.error("HttpManager has not init!");
            }
            return;
        }
        try {
            // Mark requests whose url starts with a configured prefix as ready.
            for (String prefix : shouldCachePrefixes) {
                if (prefix != null && request.getUrl().startsWith(prefix)) {
                    request.setReady(true);
                    break;
                }
            }

            // Apply the priority configured for the first matching url prefix.
            for (String prefix : prefixConfigs.keySet()) {
                if (prefix != null && request.getUrl().startsWith(prefix)) {
                    request.setPriority(prefixConfigs.get(prefix));
                    break;
                }
            }

            // When enabled, requests matching none of the delayed prefixes get a retry count of 10.
            if (delayedPrefixesEnabled) {
                boolean shouldDelay = false;
                for (String prefix : delayedPrefixes) {
                    if (prefix != null && request.getUrl().startsWith(prefix)) {
                        shouldDelay = true;
                        break;
                    }
                }
                if (!shouldDelay) {
                    request.setRetryCount(10);
                }
            }

            requestDispatcher.enqueue(request);
        } catch (Exception e) {
            // Any exception while tagging or enqueueing is logged here and the request is not
            // dispatched; the caller gets no error and deliverError is not called.
            ApiLogger.error("HttpManager sendRequest error!");
            if (ApiLogger.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Perform http request and return {@link ApiResult} object.
     *
     * @param request request which need to process.
     * @return the result, or null when the http stack is not initialized.
     */
    public ApiResult performRequest(Request2 request)
        throws NetworkException {
        ApiResult result = null;
        if (httpStack != null) {
            // Returns null without trying when init has not built the stack yet.
            try {
                result = httpStack.execute(request);
            } catch (NetworkException e) {
                // An exception that carries a request is not propagated: its request field is
                // returned as the result, and only an exception without one is rethrown.
                if (e.getRequest() == null){
                    throw e;
                }
                result = e.request;
            }
        }
        return result;
    }

    /**
     * Find appropriate converter according to the resultType.
     *
     * @param previous      the previous converter in the chain.
     * @param resultType   used to find an appropriate converter
     * @return a converter which support resultType conversion, or null if none does
     */
    @SuppressWarnings("unchecked")
    public <T> Converter<T> findConverter(Converter previous, Class<T> resultType) {
        // indexOf returns -1 when previous is null or not in the list, so start becomes 0 and
        // every converter is tried; with converters [A, B, C] and previous B, start is 2 and only
        // C is asked.
        int start = converters.indexOf(previous) + 1;
        for (int i = start, count = converters.size(); i < count; i++) {
            // The first converter whose responseConverter returns non-null wins, so list order
            // sets precedence; the ApiConfig constructor puts DefaultConverter first.
            Converter<T> converter = converters.get(i).responseConverter(resultType);
            if (converter != null) {
                return converter;
            }
        }

        // No converter matched the type; log the skipped and tried ones.
        if (ApiLogger.DEBUG) {
            StringBuilder builder = new StringBuilder("Could not locate response converter for ")
                .append(resultType.getName())
                .append(".\n");
            // Indexes 0 to start-1 are the converters at or before previous, which this search
            // never asked.
            if (previous != null) {
                builder.append("  Skipped:");
                for (int i = 0; i < start; i++) {
                    builder.append("\n   * ").append(converters.get(i).getClass().getName());
                }
                builder.append('\n');
            }
            builder.append("  Tried:");
            for (int i = start, count = converters.size(); i < count; i++) {
                builder.append("\n   * ").append(converters.get(i).getClass().getName());
            }
            ApiLogger.warn(builder.toString());
        }
        return null;
    }

    // Filled by init from config.interceptors; getInterceptors returns this same list, so a
    // caller's additions change it directly.
    private ArrayList<Interceptor> interceptors = new ArrayList<>();

    public ArrayList<Interceptor> getInterceptors() {
        return interceptors;
    }

    public Set<String> getTrustedPrefixes() {
        return trustedPrefixes;
    }

    // Settings read once by HttpManager.init, which reads the private fields directly; the setters
    // return this so calls can be chained.
    public static class ApiConfig {
        public boolean enabled = false;
        private InputStream[] streams;
        private InputStream inputStream;
        private String content;
        private File cacheDir;
        private HashSet<String> cacheUrlPrefixes;
        private HashSet<String> noCachePrefixes;
        private Map<String, Request2.Priority> prefixConfigs;
        private HashSet<String> trustedPrefixes;
        private List<Converter> converters;
        private Listener deliveryListener;
        private int maxCacheBytes;
        private int maxThreads;
        private int coreThreads;
        private int minQueueSize;
        private int maxQueueSize;
        private boolean debug = false;

        private IpLookup cacheStrategy = null;
        private HttpExecutorFactory cacheFactory = null;

        private List<String> urlFilters = null;
        private boolean cacheEnabled = false;
        private List<RequestListener> requestListeners;
        private List<Interceptor> interceptors;

        /**
         * Resulting defaults: a 7 * 1024 * 1024 = 7,340,032-byte disk cache, 4 core and 20 max
         * threads, queue sizes 4 to 30, DefaultConverter as the only converter, and empty prefix
         * sets, listener and interceptor lists, so init can addAll from them without null checks.
         */
        public ApiConfig() {
            maxCacheBytes = 7 * 1024 * 1024;
            int cores = computeDefaultThreads();
            maxThreads = cores * 3 + 3;
            maxQueueSize = cores * 2;
            converters = new ArrayList<>();
            converters.add(DefaultConverter.create());
            inputStream = null;
            content = null;
            streams = null;
            cacheUrlPrefixes = new HashSet<String>(0);
            noCachePrefixes = new HashSet<String>(0);
            prefixConfigs = new HashMap<String, Request2.Priority>(0);
            trustedPrefixes = new HashSet<String>(0);
            maxThreads = 20;
            coreThreads = 4;
            maxQueueSize = 30;
            minQueueSize = 4;
            cacheStrategy = null;
            cacheFactory = null;
            debug = false;
            urlFilters = null;
            cacheEnabled = false;
            requestListeners = new ArrayList<RequestListener>();
            interceptors = new ArrayList<Interceptor>();
        }



        /**
         * Must be set before init, which throws NullPointerException when the directory is null.
         */
        public ApiConfig setCacheDir(File dir) {
            this.cacheDir = dir;
            return this;
        }

        /**
         * Takes the core count first, then the maximum; neither is range-checked, and init passes
         * both unchanged to the Dispatcher.
         */
        public ApiConfig setThreadCounts(int coreThreads, int maxThreads) {
            this.maxThreads = maxThreads;
            this.coreThreads = coreThreads;
            return this;
        }

        /**
         * Takes the minimum first, then the maximum; init passes both unchanged to
         * Registry.setQueueSizes.
         */
        public ApiConfig setQueueSizes(int minQueueSize, int maxQueueSize) {
            this.maxQueueSize = maxQueueSize;
            this.minQueueSize = minQueueSize;
            return this;
        }

        public InputStream[] getStreams() {
            return streams;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        public String getContent() {
            return content;
        }

        public IpLookup getCacheStrategy() {
            return cacheStrategy;
        }

        public List<String> getUrlFilters() {
            return urlFilters;
        }

        /**
         * Clamps the processor count: below 2 becomes 4 and above 8 becomes 8, so 1 core gives 4,
         * 6 gives 6 and 12 gives 8.
         */
        private int computeDefaultThreads() {
            int cores = Runtime.getRuntime().availableProcessors();
            if (cores < 2) {
                cores = 4;
            } else if (cores > 8) {
                cores = 8;
            }
            return cores;
        }
    }
}
