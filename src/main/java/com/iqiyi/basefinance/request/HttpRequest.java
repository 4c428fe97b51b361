/*
 * Builds and runs one HTTP exchange over HttpURLConnection. The static get or post starts a
 * request, and the chained setters record timeouts, caching, gzip, headers and a form body. The
 * first call to code, stream, contentLength or headers opens the connection. connection() builds
 * that connection once and keeps it in a field, so every setter must run before the first reading
 * call; settings changed after that have no effect.
 */
package com.iqiyi.basefinance.request;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * One HTTP exchange over HttpURLConnection. When the system property "app.stub.server" names the
 * stand-in server, the request goes there with the original host in header X-Original-Host.
 */
public class HttpRequest {

    private final String method;
    private final String url;
    /**
     * Null until the first reading call; from then on, the one connection that every reading call
     * shares.
     */
    private HttpURLConnection connection;
    /**
     * Both timeouts stay zero unless set, and HttpURLConnection takes zero as no timeout.
     */
    private int readTimeout;
    private int connectTimeout;
    /**
     * Caching stays on unless disableCaches is called.
     */
    private boolean useCaches = true;
    /**
     * When true, connection() asks for gzip and stream() unwraps a gzip-encoded answer.
     */
    private boolean uncompress;
    private Map<String, String> headers;
    /**
     * The form body from form(). When it is non-null, the request is sent with output enabled and
     * a urlencoded content type.
     */
    private byte[] body;

    private HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static HttpRequest get(String url) {
        return new HttpRequest("GET", url);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest("POST", url);
    }

    public HttpRequest readTimeout(int timeout) {
        readTimeout = timeout;
        return this;
    }

    public HttpRequest connectTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public HttpRequest disableCaches() {
        useCaches = false;
        return this;
    }

    public HttpRequest enableUncompress() {
        uncompress = true;
        return this;
    }

    public HttpRequest headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * Joins the params as key=value pairs separated by &, with each side UTF-8 encoded and a null
     * value sent as empty. For example, {a: "x y", b: null} gives a=x+y&b=. Pair order follows the
     * map's iteration, and calling form again replaces the earlier body.
     */
    public HttpRequest form(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        body = builder.toString().getBytes("UTF-8");
        return this;
    }

    /**
     * Opens and configures the connection on the first call only, then returns the same object.
     * When app.stub.server is non-empty, the target keeps the url's encoded path and query on that
     * base: with base S and a url whose path is /p and query a=1, the target is S/p?a=1, and the
     * url's host goes into X-Original-Host.
     */
    private HttpURLConnection connection() throws IOException {
        if (connection == null) {
            String target = url;
            String host = null;
            String stub = System.getProperty("app.stub.server");
            if (stub != null && stub.length() > 0) {
                Uri uri = Uri.parse(url);
                host = uri.getHost();
                target = stub + (uri.getEncodedPath() == null ? "" : uri.getEncodedPath())
                        + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
            }
            // Request properties are set in this order on purpose. The caller's headers replace
            // the gzip Accept-Encoding, while X-Original-Host and the form Content-Type replace
            // any caller header of the same name.
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            connection.setUseCaches(useCaches);
            if (uncompress) {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (host != null) {
                connection.setRequestProperty("X-Original-Host", host);
            }
            // The body is written while the connection is first built, so form must be called
            // before any reading call. The output stream is closed right after writing.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
        }
        return connection;
    }

    public int code() throws IOException {
        return connection().getResponseCode();
    }

    public InputStream stream() throws IOException {
        HttpURLConnection conn = connection();
        // Codes of 400 and above read the error stream, which can be null, so callers must allow a
        // null result.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        // Unwraps only when gzip was asked for and the server marks the body as gzip-encoded.
        if (in != null && uncompress && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        return in;
    }

    public long contentLength() throws IOException {
        // HttpURLConnection gives -1 when the answer carries no length.
        return connection().getContentLength();
    }

    public Map<String, List<String>> headers() throws IOException {
        return connection().getHeaderFields();
    }
}
