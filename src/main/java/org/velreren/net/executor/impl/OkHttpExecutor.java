package org.velreren.net.executor.impl;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import d.aa;
import d.ab;
import d.ac;
import d.ad;
import d.m;
import d.o;
import d.p;
import d.s;
import d.t;
import d.u;
import d.x;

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
import org.velreren.net.NetworkClient.ApiConfig;
import org.velreren.net.policy.TimeoutConfig;
import org.velreren.net.exception.CredentialsRequiredException;
import org.velreren.net.executor.HttpExecutor;
import org.velreren.net.executor.logging.HttpLogInterceptor;
import org.velreren.net.ssl.SslSocketFactories;
import org.velreren.net.ApiLogger;
import org.velreren.net.Request2;

public class OkHttpExecutor implements HttpExecutor {
    private static final String USER_AGENT = d.a.d_2.a();
    private final x client;
    private SSLSocketFactory sslSocketFactory;

    private DnsQuerier dnsQuerier;

    public OkHttpExecutor(Context context, ApiConfig config) {
        dnsQuerier = new DnsQuerier("203.0.113.10", "resolver.host.example");
        if (config.getSslCertificate() != null) {
            sslSocketFactory = SslSocketFactories.create(config.getSslCertificate(), config.getSslKeyStore(), config.getSslKeyStorePassword());
        }
        client = newClientBuilder(config).a();
    }

	protected x.a_2 newClientBuilder(ApiConfig config) {
		x.a_2 builder = new x.a_2();
		TimeoutConfig timeoutConfig = new TimeoutConfig();
        builder.b(timeoutConfig.getReadTimeout(), TimeUnit.MILLISECONDS);
        builder.a(timeoutConfig.getConnectTimeout(), TimeUnit.MILLISECONDS);
        builder.c(timeoutConfig.getWriteTimeout(), TimeUnit.MILLISECONDS);
		builder.a(m.a);

        if (ApiLogger.DEBUG) {
				p.a_2 eventListener = new p.a_2() {
					@Override
					public p a(d.e_2 call) {
						return  new StatisticsEventListener();
					}
				};
				builder.a(eventListener);
        }

      // setup connection pool
        d.j connectionPool = new d.j();
        d.a.d_2.a();
        try {
            connectionPool.a(config.getConnectionPoolConfig());
        } catch (Throwable ignored) {
        }
        builder.a(connectionPool);

        builder.b(new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
            aa request = chain.a();
            aa.a_2 requestBuilder = request.f();
            if (request.a("User-Agent").contains(USER_AGENT)) {
                requestBuilder.b("User-Agent");
            }
            // Report the local socket port and address as query parameters when requested
            if (request.a("wsc_header") != null) {
                Socket socket = null;
                if (chain.b() != null)
                    socket = chain.b().b();
                t.a_2 headersBuilder = request.a().n();
                if (socket != null) {
                    headersBuilder.a("wsc_sp", String.valueOf(socket.getLocalPort()));
                    headersBuilder.a("wsc_iip", socket.getLocalAddress().getHostAddress());
                } else {
                    headersBuilder.a("wsc_sp", "");
                    headersBuilder.a("wsc_iip", "");
                }
                requestBuilder.a(headersBuilder.c()).b("wsc_header");
            }
            if (chain.b() != null) {
                Socket socket = chain.b().b();
                if (socket != null && !socket.getTcpNoDelay() && request.a().c()) {
                    if (ApiLogger.DEBUG) {
                        ApiLogger.log("enable tcp no delay. url = " + request.a());
                    }
                    socket.setTcpNoDelay(true);
                }
            }
            return chain.a(requestBuilder.d());
            }
        });

        // This is only for logging purposes
        if (ApiLogger.DEBUG && Log.isLoggable(ApiLogger.TAG, Log.VERBOSE)) {
            builder.b(new HttpLogInterceptor());
        }

        // If enable, set up the HTTP proxy to the system proxy
        if (config.useSystemProxy) {
            String proxyHost = Proxy.getDefaultHost();
            int proxyPortNumber = Proxy.getDefaultPort();
            if (proxyHost != null && proxyPortNumber > 0) {
                ApiLogger.log("System default proxy configuration: host=%s, port=%d",
                        proxyHost,
                        proxyPortNumber);
                InetSocketAddress address = new InetSocketAddress(proxyHost, proxyPortNumber);
                builder.a(new java.net.Proxy(java.net.Proxy.Type.HTTP, address));
            }
        }
        // If enable, setup the customized DNS lookup class
        if (config.getIpLookup() != null) {
            IpLookupDns dns = new IpLookupDns();
            dns.setIpLookup(config.getIpLookup());
            builder.a(dns);
        }
        return builder;
    }


    @Override
    public ApiResponse execute(final Request2<?> request, Map<String, String> extraHeaders)  throws IOException,
            CredentialsRequiredException{
        if (ApiLogger.DEBUG) {
            request.addMarker("is anti dns hijack request:" + request.getRetryPolicy().isAntiDnsHijack());
        }
        ac response;
        final x httpClient;
        if (request.getRequestInterceptor() != null || !request.isRetryAllowed() || request.getResponseInterceptor() != null) {
            x.a_2 httpClientBuilder = client.z();
            if (request.getRequestInterceptor() != null) {
                IpLookupDns dns = new IpLookupDns();
                dns.setIpLookup(request.getRequestInterceptor());
                httpClientBuilder.a(dns);
            }
            if (!request.isRetryAllowed()) {
                httpClientBuilder.b(request.getRetryPolicy().getReadTimeout(), TimeUnit.MILLISECONDS);
                httpClientBuilder.a(request.getRetryPolicy().getConnectTimeout(), TimeUnit.MILLISECONDS);
                httpClientBuilder.c(request.getRetryPolicy().getWriteTimeout(), TimeUnit.MILLISECONDS);
                if (request.getRetryPolicy().isAntiDnsHijack()) {
                    httpClientBuilder.a(new o() {
                        @Override
                        public List<InetAddress> a(String host) throws UnknownHostException {
                            if (host == null) {
                                throw new UnknownHostException("hostname == null");
                            }
                            String ip = null;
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
                            return addresses;
                        }
                    });
                }
                if (request.getRetryPolicy().isCertificateRetry() && sslSocketFactory!=null) {
                    request.addMarker("certificate retry");
                    httpClientBuilder.a(sslSocketFactory);
                } else if (request.getRetryPolicy().isFallbackToHttp() && request.getUrl().startsWith("https")) {
                    request.addMarker("fallback to http retry");
                    request.setUrl("http" + request.getUrl().substring("https".length()));
                } else if (request.getRetryPolicy().isTimeoutFallbackToHttp() && request.getUrl().startsWith("https")) {
                    request.addMarker("Timeout, retry with http");
                    request.setUrl("http" + request.getUrl().substring("https".length()));
                }
            }
            if (request.getResponseInterceptor() != null) {
                addRequestInterceptor(httpClientBuilder, request);
            }
            httpClient = httpClientBuilder.a();
        } else {
            httpClient = client;
        }

        aa.a_2 requestBuilder = new aa.a_2();
        Map<String, String> headers = request.getHeaders();
        for (String headerName : headers.keySet()) {
            requestBuilder.b(headerName, headers.get(headerName));
        }

        for (String headerName : extraHeaders.keySet()) {
            requestBuilder.b(headerName, extraHeaders.get(headerName));
        }

        applyMethod(requestBuilder, request);

        try {
            requestBuilder.a(request.getUrl());
            aa okRequest = requestBuilder.d();
            d.e_2 okCall = httpClient.a(okRequest);
            request.addMarker("okhttp3 request start...");
            response = okCall.b();
            request.addMarker("okhttp3 request end.");
            ad responseBody = response.h();
            ApiResponse apiResponse = new ApiResponse(response.c());
            apiResponse.content = responseBody.d();
            apiResponse.contentLength = responseBody.b();
            apiResponse.headers = headersToMap(response.g());
            apiResponse.setProtocol(response.b());
            apiResponse.setRequest(okRequest);
            apiResponse.headerByteCount = response.g().c();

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

    private void addRequestInterceptor(x.a_2 clientBuilder, final Request2<?> apiRequest) {
            clientBuilder.b(new u() {
                @Override
                public ac a(u.a_2 chain) throws IOException {
                    return chain.a(RequestProcessor.process(chain.a(), apiRequest));
                }
		});
	}

    private static void applyMethod(aa.a_2 builder, Request2<?> apiRequest) throws IOException,
            CredentialsRequiredException {
        switch (apiRequest.getMethod()) {
            case GET:
                builder.a();
                break;
            case DELETE:
                builder.c();
                break;
            case POST:
                builder.a(buildBody(apiRequest));
                break;
            case PUT:
                builder.c(buildBody(apiRequest));
                break;
            case HEAD:
                builder.b();
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static ab buildBody(Request2<?> apiRequest) throws CredentialsRequiredException {
        return apiRequest.getBody() != null ? apiRequest.getBody().toRequestBody() : null;
    }

    protected static Map<String, String> headersToMap(final s headers) {
        // We need case insensitive comparison of header names.
        final Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.a(); ++i) {
            final String name = headers.a(i);
            final String value = headers.b(i);
            if (name != null) {
                map.put(name, value);
            }
        }
        return map;
    }

}
