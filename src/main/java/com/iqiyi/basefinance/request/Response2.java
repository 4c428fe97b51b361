/*
 * Holds the outcome handed to callers: either a parsed result with HTTP metadata, or a
 * NetworkError with a status code. Only the static factories create instances, and isSuccess tells
 * the two apart by whether error is null.
 */
package com.iqiyi.basefinance.request;

import com.iqiyi.basefinance.request.error.NetworkError;

public class Response2<T> {

    public final T result;

    public final NetworkError error;

    /**
     * Set to true only from outside this class; neither factory changes it.
     */
    public boolean fromCache = false;

    public final int statusCode;

    public final long timestamp;

    /**
     * Stays -1 on error responses, which only set the error, status code and a timestamp of 0.
     */
    public long contentLength = -1L;

    public String etag = null;

    public String lastModified = null;

    public static <T> Response2<T> createSuccess(T result, int statusCode,
                                                 long timestamp,
                                                 long contentLength,
                                                 String etag,
                                                 String lastModified) {
        return new Response2<T>(result, statusCode, timestamp, contentLength, etag, lastModified);
    }

    /**
     * statusCode is -1 when no HTTP status was received, as in the exception paths of
     * Request2.execute.
     */
    public static <T> Response2<T> createError(NetworkError error, int statusCode) {
        return new Response2<T>(error, statusCode);
    }

    private Response2(NetworkError error, int statusCode) {
        this.result = null;
        this.error = error;
        this.statusCode = statusCode;
        this.timestamp = 0;
    }

    private Response2(T result, int statusCode,
                      long timestamp,
                      long contentLength,
                      String etag,
                      String lastModified) {
        this.result = result;
        this.error = null;
        this.statusCode = statusCode;
        this.timestamp = timestamp;
        this.contentLength = contentLength;
        this.etag = etag;
        this.lastModified = lastModified;
    }

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        return error == null;
    }

}
