/*
 * Runs Request2 objects over OkHttp. The constructor builds one base OkHttpClient from ApiConfig:
 * timeouts from TimeoutConfig, no cookies, StubServerInterceptor, a network interceptor that
 * strips OkHttp's default User-Agent, can append socket details to the URL and enables TCP_NODELAY
 * for HTTPS, plus optional logging, proxy and DNS. execute reuses that client, or derives one from
 * it when the request brings its own lookup or response interceptor or disallows retry. It then
 * builds an OkHttp Request from the headers, method, body and URL, runs it synchronously and wraps
 * the result in an ApiResponse. The body stream is passed on unread, so whoever receives the
 * ApiResponse must close it.
 */
package org.velreren.net.executor.impl;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Version;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import org.velreren.net.response.ApiResponse;
import org.velreren.net.HttpManager.ApiConfig;
import org.velreren.net.support.TimeoutConfig;
import org.velreren.net.exception.CredentialsRequiredException;
import org.velreren.net.executor.HttpExecutor;
import org.velreren.net.executor.logging.HttpLogInterceptor;
import org.velreren.net.ssl.SslSocketFactories;
import org.velreren.net.ApiLogger;
import org.velreren.net.Request2;

public class OkHttpExecutor implements HttpExecutor {
    /**
     * OkHttp adds its own User-Agent before network interceptors run; this value lets the
     * interceptor below recognize that header and remove it.
     */
    private static final String USER_AGENT = Version.userAgent();
    private final OkHttpClient client;
    /**
     * Built only when config.getStreams() is non-null; execute uses it only for certificate-retry
     * requests.
     */
    private SSLSocketFactory sslSocketFactory;

    /**
     * One instance serves every anti-hijack lookup, so its preferred server is fetched once and
     * reused across calls.
     */
    private DnsQuerier dnsQuerier;

    public OkHttpExecutor(Context context, ApiConfig config) {
        // Creating it makes no network call; the first query happens on the first anti-hijack
        // lookup.
        dnsQuerier = new DnsQuerier("203.0.113.10", "resolver.host.example");
        if (config.getStreams() != null) {
            sslSocketFactory = SslSocketFactories.create(config.getStreams(), config.getInputStream(), config.getContent());
        }
        client = newClientBuilder(config).build();
    }

	/**
	 * Protected so subclasses can adjust the base client; timeouts here come from a fresh
	 * TimeoutConfig, and per-request timeouts are applied in execute.
	 */
	protected OkHttpClient.Builder newClientBuilder(ApiConfig config) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		TimeoutConfig timeoutConfig = new TimeoutConfig();
        builder.readTimeout(timeoutConfig.getReadTimeout(), TimeUnit.MILLISECONDS);
        builder.connectTimeout(timeoutConfig.getConnectTimeout(), TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeoutConfig.getWriteTimeout(), TimeUnit.MILLISECONDS);
		// Cookies are neither stored nor sent by this client or by any client derived from it.
		builder.cookieJar(CookieJar.NO_COOKIES);
		// As an application interceptor it runs once per call, before OkHttp's own retries and
		// redirects.
		builder.addInterceptor(new StubServerInterceptor());

        if (ApiLogger.DEBUG) {
				// The factory creates a new listener for each call, since each
				// StatisticsEventListener keeps the timings of one call.
				EventListener.Factory eventListener = new EventListener.Factory() {
					@Override
					public EventListener create(Call call) {
						return  new StatisticsEventListener();
					}
				};
				builder.eventListenerFactory(eventListener);
        }

      // setup connection pool
        ConnectionPool connectionPool = new ConnectionPool();
        // Clients derived with newBuilder in execute share this pool, so connections are reused
        // across all requests.
        builder.connectionPool(connectionPool);

        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
            // Network interceptors run once per network request on an open connection, so the
            // socket is available here.
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            // Only a header containing OkHttp's default is removed; a caller-set User-Agent
            // without it is kept.
            if (request.header("User-Agent") != null && request.header("User-Agent").contains(USER_AGENT)) {
                requestBuilder.removeHeader("User-Agent");
            }
            // Report the local socket port and address as query parameters when requested
            if (request.header("wsc_header") != null) {
                Socket socket = null;
                if (chain.connection() != null)
                    socket = chain.connection().socket();
                HttpUrl.Builder headersBuilder = request.url().newBuilder();
                if (socket != null) {
                    // e.g. local port 51234 adds wsc_sp=51234, plus wsc_iip with the socket's
                    // local address.
                    headersBuilder.addQueryParameter("wsc_sp", String.valueOf(socket.getLocalPort()));
                    headersBuilder.addQueryParameter("wsc_iip", socket.getLocalAddress().getHostAddress());
                } else {
                    // Without a connection both parameters are still added, with empty values, so
                    // the server always sees the keys.
                    headersBuilder.addQueryParameter("wsc_sp", "");
                    headersBuilder.addQueryParameter("wsc_iip", "");
                }
                // The marker header only triggers this step and is removed before sending.
                requestBuilder.url(headersBuilder.build()).removeHeader("wsc_header");
            }
            if (chain.connection() != null) {
                Socket socket = chain.connection().socket();
                // Nagle's algorithm is turned off only for HTTPS; a pooled socket keeps the
                // setting, so later requests on it skip this branch.
                if (socket != null && !socket.getTcpNoDelay() && request.url().isHttps()) {
                    if (ApiLogger.DEBUG) {
                        ApiLogger.log("enable tcp no delay. url = " + request.url());
                    }
                    socket.setTcpNoDelay(true);
                }
            }
            return chain.proceed(requestBuilder.build());
            }
        });

        // This is only for logging purposes
        if (ApiLogger.DEBUG && Log.isLoggable(ApiLogger.TAG, Log.VERBOSE)) {
            builder.addNetworkInterceptor(new HttpLogInterceptor());
        }

        // If enable, set up the HTTP proxy to the system proxy
        if (config.enabled) {
            String proxyHost = Proxy.getDefaultHost();
            int proxyPortNumber = Proxy.getDefaultPort();
            // android.net.Proxy returns a null host or a port of -1 when no system proxy is set,
            // and OkHttp then keeps its default proxy selection.
            if (proxyHost != null && proxyPortNumber > 0) {
                ApiLogger.log("System default proxy configuration: host=%s, port=%d",
                        proxyHost,
                        proxyPortNumber);
                InetSocketAddress address = new InetSocketAddress(proxyHost, proxyPortNumber);
                builder.proxy(new java.net.Proxy(java.net.Proxy.Type.HTTP, address));
            }
        }
        // If enable, setup the customized DNS lookup class
        if (config.getCacheStrategy() != null) {
            IpLookupDns dns = new IpLookupDns();
            // The cache strategy acts as the IpLookup, with system DNS as the fallback inside
            // IpLookupDns.
            dns.setIpLookup(config.getCacheStrategy());
            builder.dns(dns);
        }
        return builder;
    }


    @Override
    public ApiResponse execute(final Request2<?> request, Map<String, String> extraHeaders)  throws IOException,
            CredentialsRequiredException{
        if (ApiLogger.DEBUG) {
            request.addMarker("is anti dns hijack request:" + request.getRetryPolicy().isAntiDnsHijack());
        }
        Response response;
        final OkHttpClient httpClient;
        // A one-off client is derived only when the request needs other DNS, timeouts, TLS or
        // interceptors; otherwise the shared client is used as is.
        if (request.getRequestInterceptor() != null || !request.isRetryAllowed() || request.getResponseInterceptor() != null) {
            OkHttpClient.Builder httpClientBuilder = client.newBuilder();
            if (request.getRequestInterceptor() != null) {
                IpLookupDns dns = new IpLookupDns();
                // The request's own lookup replaces the config-level one for this call.
                dns.setIpLookup(request.getRequestInterceptor());
                httpClientBuilder.dns(dns);
            }
            if (!request.isRetryAllowed()) {
                // With retry disallowed, the retry policy's timeouts replace the base ones, and
                // its DNS, certificate and scheme options apply.
                httpClientBuilder.readTimeout(request.getRetryPolicy().getReadTimeout(), TimeUnit.MILLISECONDS);
                httpClientBuilder.connectTimeout(request.getRetryPolicy().getConnectTimeout(), TimeUnit.MILLISECONDS);
                httpClientBuilder.writeTimeout(request.getRetryPolicy().getWriteTimeout(), TimeUnit.MILLISECONDS);
                if (request.getRetryPolicy().isAntiDnsHijack()) {
                    // Set after the request lookup above, so when both are present this resolver
                    // is used.
                    httpClientBuilder.dns(new Dns() {
                        @Override
                        public List<InetAddress> lookup(String host) throws UnknownHostException {
                            if (host == null) {
                                throw new UnknownHostException("hostname == null");
                            }
                            String ip = null;
                            // Any failure of either HTTP query is dropped and treated like no
                            // answer; the system resolver is not consulted.
                            try {
                                ip = dnsQuerier.resolve(host);
                            } catch (Exception e) {
                            }
                            if (ApiLogger.DEBUG) {
                                request.addMarker("dns loop up ip:" + (ip == null ? "null" : ip));
                            }
                            List<InetAddress> addresses = new ArrayList<InetAddress>();
                            if (!TextUtils.isEmpty(ip)) {
                                InetAddress address = InetAddress.getByName(ip);
                                addresses.add(address);
                            }
                            // An empty list makes OkHttp fail the connection as an unknown host.
                            return addresses;
                        }
                    });
                }
                // At most one branch runs, tested in this order; certificate retry also needs a
                // built factory.
                if (request.getRetryPolicy().isCertificateRetry() && sslSocketFactory!=null) {
                    request.addMarker("certificate retry");
                    httpClientBuilder.sslSocketFactory(sslSocketFactory);
                } else if (request.getRetryPolicy().isFallbackToHttp() && request.getUrl().startsWith("https")) {
                    request.addMarker("fallback to http retry");
                    request.setUrl("http" + request.getUrl().substring("https".length()));
                } else if (request.getRetryPolicy().isTimeoutFallbackToHttp() && request.getUrl().startsWith("https")) {
                    request.addMarker("Timeout, retry with http");
                    request.setUrl("http" + request.getUrl().substring("https".length()));
                }
            }
            if (request.getResponseInterceptor() != null) {
                // Adds a network interceptor through which RequestProcessor can rewrite each
                // outgoing request.
                addRequestInterceptor(httpClientBuilder, request);
            }
            httpClient = httpClientBuilder.build();
        } else {
            httpClient = client;
        }

        Request.Builder requestBuilder = new Request.Builder();
        Map<String, String> headers = request.getHeaders();
        // Request headers are set first and extraHeaders second; header() replaces, so an extra
        // header with the same name wins.
        for (String headerName : headers.keySet()) {
            requestBuilder.header(headerName, headers.get(headerName));
        }

        for (String headerName : extraHeaders.keySet()) {
            requestBuilder.header(headerName, extraHeaders.get(headerName));
        }

        // For a POST or PUT with no body OkHttp's builder throws IllegalArgumentException; that
        // happens before the try block, so it is not wrapped in IOException.
        applyMethod(requestBuilder, request);

        try {
            String url = request.getUrl();
            // A GET sends its form params in the query.
            if (request.getMethod() == Request2.HttpMethod.GET && request.getFormParams() != null && !request.getFormParams().isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + new String(request.encodeParameters(request.getFormParams(), "UTF-8"), "UTF-8");
            }
            requestBuilder.url(url);
            Request okRequest = requestBuilder.build();
            Call okCall = httpClient.newCall(okRequest);
            request.addMarker("okhttp3 request start...");
            // Blocks until the response headers arrive; OkHttp IOExceptions propagate to the
            // caller unchanged.
            response = okCall.execute();
            request.addMarker("okhttp3 request end.");
            ResponseBody responseBody = response.body();
            ApiResponse apiResponse = new ApiResponse(response.code());
            // The stream is handed over unread; contentLength is -1 when the server gave no
            // length.
            apiResponse.content = responseBody.byteStream();
            apiResponse.contentLength = responseBody.contentLength();
            apiResponse.headers = headersToMap(response.headers());
            apiResponse.setProtocol(response.protocol());
            apiResponse.setRequest(okRequest);
            // Number of bytes the response headers take when encoded.
            apiResponse.headerByteCount = response.headers().byteCount();

            return apiResponse;
        } catch (final UnsatisfiedLinkError e) {
            if (ApiLogger.DEBUG) {
                ApiLogger.log("throw exception "+request.getUrl());
                throw e;
            } else {
                throw new IOException(e.getMessage(), e);
            }
        } catch (final NoSuchMethodError e) {
            if (ApiLogger.DEBUG) {
                ApiLogger.log("throw exception "+request.getUrl());
                throw e;
            } else {
                throw new IOException(e.getMessage(), e);
            }
        } catch (final IllegalArgumentException e) {
            if (ApiLogger.DEBUG) {
                ApiLogger.log("throw exception "+request.getUrl());
                throw (e);
            } else {
                throw new IOException(e.getMessage(), e);
            }
        }
    }

    /**
     * As a network interceptor it sees every network request, including redirects and retries,
     * after OkHttp has added its own headers.
     */
    private void addRequestInterceptor(OkHttpClient.Builder clientBuilder, final Request2<?> apiRequest) {
            clientBuilder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    return chain.proceed(RequestProcessor.process(chain.request(), apiRequest));
                }
		});
	}

    private static void applyMethod(Request.Builder builder, Request2<?> apiRequest) throws IOException,
            CredentialsRequiredException {
        // GET, DELETE and HEAD send no body; POST and PUT use buildBody.
        switch (apiRequest.getMethod()) {
            case GET:
                builder.get();
                break;
            case DELETE:
                builder.delete();
                break;
            case POST:
                builder.post(buildBody(apiRequest));
                break;
            case PUT:
                builder.put(buildBody(apiRequest));
                break;
            case HEAD:
                builder.head();
                break;
            default:
                // Any other HttpMethod constant fails fast.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody buildBody(Request2<?> apiRequest) throws CredentialsRequiredException {
        // Each call converts the body anew; a null body gives null.
        return apiRequest.getBody() != null ? apiRequest.getBody().toRequestBody() : null;
    }

    /**
     * Only one value per name survives: for "Set-Cookie: a" followed by "set-cookie: b" the map
     * keeps the first key spelling, "Set-Cookie", with the value "b".
     */
    protected static Map<String, String> headersToMap(final Headers headers) {
        // We need case insensitive comparison of header names.
        final Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); ++i) {
            final String name = headers.name(i);
            final String value = headers.value(i);
            if (name != null) {
                map.put(name, value);
            }
        }
        return map;
    }

}
