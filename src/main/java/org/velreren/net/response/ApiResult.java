package org.velreren.net.response;

import java.io.InputStream;
import java.util.Map;

/**
 * What the http stack read for one request: status, body (bytes, or the open stream for stream
 * requests), headers and their cache fields.
 */
public class ApiResult {
    public int statusCode;
    public Object result;
    public byte[] data;
    public InputStream stream;
    public Map<String, String> headers;
    public long cacheTimestamp;
    /**
     * -1 unless set; the dispatcher copies this value to and from cache entries.
     */
    public long softTtl = -1L;
    public String etag;
    public String lastModified;
    public String content;
    public long contentLength;

    public boolean isSuccess() {
        // Only 2xx counts, so 304 and the other 3xx answers fail here.
        return statusCode >= 200 && statusCode < 300;
    }
}
