/*
 * Carries what an executor got back for one call: a fixed status code, the body as an open stream,
 * its length and headers, plus the protocol and the OkHttp request behind it.
 */
package org.velreren.net.response;

import java.io.InputStream;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;

/**
 * The raw answer of an HttpExecutor: status, open body stream and headers.
 */
public class ApiResponse {
    public final int statusCode;
    /**
     * HttpStack either reads this stream fully and closes it, or passes it on open for stream
     * requests.
     */
    public InputStream content;
    public long contentLength;
    public Map<String, String> headers;
    public long headerByteCount;
    private Protocol protocol;
    private Request request;

    public ApiResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
