/*
 * Carries the raw transport result in one of two shapes: a buffered byte body with ETag and
 * Last-Modified, or a live InputStream with a length supplied by the caller. Exactly one of body
 * and stream is non-null when built with a non-null argument. isSuccess checks only the status
 * range, and Request2 relies on it to decide between parsing and an error.
 */
package com.iqiyi.basefinance.request.response;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public class RawResponse {

    public final int statusCode;
    public final byte[] body;
    public final Map<String, String> headers;
    public final boolean chunked;
    public final InputStream stream;
    public final long timestamp;
    public final long length;
    public final String etag;
    public final String lastModified;

    public RawResponse(int statusCode,
                       byte[] body,
                       Map<String, String> headers,
                       boolean chunked,
                       long timestamp,
                       String etag,
                       String lastModified) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.chunked = chunked;
        this.timestamp = timestamp;
        this.stream = null;
        // The length is the buffered byte count, and 0 when there is no body.
        this.length = body == null ? 0 : body.length;
        this.etag = etag;
        this.lastModified = lastModified;
    }


    /**
     * Stream form: the caller supplies the length, and validators are not tracked, so etag and
     * lastModified are null.
     */
    public RawResponse(int statusCode,
                       InputStream stream,
                       Map<String, String> headers,
                       boolean chunked,
                       long timestamp, long length) {
        this.statusCode = statusCode;
        this.body = null;
        this.headers = headers;
        this.chunked = chunked;
        this.timestamp = timestamp;
        this.stream = stream;
        this.length = length;
        this.etag = null;
        this.lastModified = null;
    }

    /**
     * Wraps bytes as a 200 reply with empty headers and a timestamp of -1.
     */
    public RawResponse(byte[] body) {
        this(200, body, Collections.<String, String>emptyMap(), false, -1, null, null);
    }

    /**
     * Only 200–299 counts as success; for example 204 passes, while 304 does not.
     */
    public boolean isSuccess() {
        return this.statusCode >= 200 && this.statusCode < 300;
    }

}
