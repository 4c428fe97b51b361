/*
 * Carries the outcome of one request: either a success holding the parsed result, its cache entry,
 * status code and HTTP validators, or a failure holding a NetworkException and a status code.
 * isSuccess tells the two apart by whether networkError is null. The intermediate and fromCache
 * flags default to false and are left for callers to set.
 */
package org.velreren.net;

import org.velreren.net.cache.Cache;
import org.velreren.net.cache.CacheTimestamped;
import org.velreren.net.exception.NetworkException;

public class Response2<T> {

    public final T result;

    public final long cacheTimestamp;
    /**
     * These defaults (-1 and nulls) remain in failure responses, whose constructor does not assign
     * them.
     */
    public long softTtl = -1L;
    public String etag = null;
    public String lastModified = null;

    public boolean intermediate = false;

    public final Cache.CacheEntry cacheEntry;
    /**
     * Error encountered while loading this request, if any.
     */
    public final NetworkException networkError;

    public final int statusCode;

    public boolean fromCache = false;

    public static <T> Response2<T> success(T result, Cache.CacheEntry entry, int statusCode, long cacheTimestamp,
                                           long softTtl, String etag, String lastModified) {
        return new Response2<T>(result, entry, statusCode, cacheTimestamp,
                softTtl, etag, lastModified);
    }

    public static <T> Response2<T> failure(NetworkException networkError, int statusCode) {
        return new Response2<T>(networkError, statusCode);
    }

    /**
     * Returns whether or not this response is considered successful.
     */
    public boolean isSuccess() {
        return networkError == null;
    }


    private Response2(T result, Cache.CacheEntry cacheEntry, int statusCode, long cacheTimestamp,
                      long softTtl, String etag, String lastModified) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.networkError = null;
        this.statusCode = statusCode;
        this.cacheTimestamp = cacheTimestamp;
        this.softTtl = softTtl;
        this.etag = etag;
        this.lastModified = lastModified;
    }

    /**
     * Result and cacheEntry are null and cacheTimestamp is 0; Request2.execute passes -1 as the
     * status when no HTTP status is known.
     */
    private Response2(NetworkException error, int statusCode) {
        this.result = null;
        this.cacheEntry = null;
        this.networkError = error;
        this.statusCode = statusCode;
        this.cacheTimestamp = 0;
    }

    /**
     * Only forwards to a result implementing CacheTimestamped; the final cacheTimestamp field is
     * unchanged.
     */
    public void setCacheTimestamp(long cacheTimestamp) {
        if (this.result != null && this.result instanceof CacheTimestamped) {
            if (ApiLogger.DEBUG) {
                ApiLogger.debug("Response setCacheTimestame:" + cacheTimestamp);
            }

            ((CacheTimestamped) this.result).setCacheTimestamp(cacheTimestamp);
        }
    }
}
