/*
 * Turns an ApiResult into a cache entry and pulls the charset out of a Content-Type header.
 */
package org.velreren.net.util;

import java.util.Map;

import org.velreren.net.cache.Cache;
import org.velreren.net.response.ApiResult;

public class ResponseHelper {

    public static Cache.CacheEntry toCacheEntry(ApiResult result) {
        // Results without bytes, such as stream results, produce no cache entry.
        if (result == null || result.data == null) {
            return null;
        }
        Cache.CacheEntry entry = new Cache.CacheEntry();
        entry.data = result.data;
        entry.etag = result.etag;
        entry.lastModified = result.lastModified;
        entry.timestamp = result.cacheTimestamp;
        entry.softTtl = result.softTtl;
        entry.responseHeaders = result.headers;
        return entry;
    }

    /**
     * The charset named in the Content-Type header, UTF-8 when none is named.
     */
    public static String toHeaders(Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // The limit of 2 keeps any = inside the value. For text/html; charset=ISO-8859-1
                // the second piece trims to charset and ISO-8859-1, and ISO-8859-1 is returned.
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return "UTF-8";
    }
}
