/*
 * Creates one OkHttpClient on the first call and returns that same client on every later call, so
 * only the first caller's config shapes it. Its first interceptor rewrites each outgoing request
 * from a map that the config's DomainConfigProvider supplies afresh per request: host
 * substitution, then optional scheme and host switching, then extra headers. RuntimeExceptions
 * from the rest of the chain come back as IOException. The config's SSL socket factory and a
 * StubServerInterceptor are added after it.
 */
package org.velreren.basecore.image;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.velreren.net.executor.impl.StubServerInterceptor;

public class OkHttpClientFactory {

    private static OkHttpClient sharedClient;

    public static OkHttpClient getOrCreateClient(final ImageLoaderConfig config) {
        //逻辑如下
        //1. sharedClient存在则直接返回
        //2. sharedClient不存在则新建一个并保存 然后返回
        if (sharedClient != null) {
            // Any config given on later calls is ignored once the client exists.
            return sharedClient;
        }

        //不存在，则要new
        final ImageLoaderConfig.DomainConfigProvider domainConfigProvider = config.getDomainConfigProvider();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url();

                Request.Builder newRequestBuilder = request.newBuilder();

                // Filled anew on every request, so provider changes take effect on the next
                // request without rebuilding the client.
                Map<String, Object> domainConfig = new HashMap<>();
                if (domainConfigProvider != null) {
                    Map<String, Object> providedConfig = domainConfigProvider.getDomainConfig();
                    if (providedConfig != null && !providedConfig.isEmpty()) {
                        domainConfig.putAll(providedConfig);
                    }
                }

                // "domain" maps an original host to a replacement host; the unchecked cast expects
                // String values.
                Map<String, String> hostMap = (Map<String, String>) domainConfig.get("domain");

                if (hostMap != null && !hostMap.isEmpty()) {
                    String host = hostMap.get(url.host());
                    if (!TextUtils.isEmpty(host)) {
                        ImageLog.warn("OkHttpClientFactory", "mobile network, need to replace the origin url host, ori=", url.host(), ", new=", host);
                        HttpUrl newHttpUrl = url.newBuilder().host(host).build();
                        newRequestBuilder.url(newHttpUrl);

                        // url is updated so the https step below looks up the replaced host, not
                        // the original one.
                        url = newHttpUrl;
                    }
                }

                String headerFallbackToHttp = request.header("fallbackToHttp");
                // A "fallbackToHttp" header, whatever its value, skips the scheme and host
                // switching for this request and is stripped before sending.
                if (headerFallbackToHttp != null) {
                    //移除该Header, 本次请求不做https替换
                    newRequestBuilder.removeHeader("fallbackToHttp");
                } else {
                    // Maps an original host to the host to use; a host absent from the map is left
                    // untouched.
                    Map<String, String> httpsReplace = (Map<String, String>) domainConfig.get("https_replace_list");
                    if (httpsReplace != null && httpsReplace.size() > 0) {
                        String host = httpsReplace.get(url.host());
                        if (!TextUtils.isEmpty(host)) {
                            //http => https|http | host=>host
                            HttpUrl.Builder httpUrlBuilder = url.newBuilder();

                            Map<String, Integer> shouldReplaceByHttps = (Map<String, Integer>) domainConfig.get("https_replace_ssl_list");

                            int replace = 1;
                            if (shouldReplaceByHttps != null && !shouldReplaceByHttps.isEmpty()) {
                                Integer rep = shouldReplaceByHttps.get(url.host());
                                if (rep != null) {
                                    replace = rep;
                                }
                            }

                            if (replace == 1 && url.scheme().equals("http")) {
                                ImageLog.debug("OkHttpClientFactory", "replace to https: ", url.toString());
                                //应该使用https
                                httpUrlBuilder.scheme("https");
                            } else if (replace == 0 && url.scheme().equals("https")) {
                                ImageLog.debug("OkHttpClientFactory", "replace to http: ", url.toString());
                                //应该使用http
                                httpUrlBuilder.scheme("http");
                            }

                            if (!host.equals(url.host())) {
                                //需要替换域名
                                ImageLog.debug("OkHttpClientFactory", "replace host: ", url.host(), " to ", host);
                                httpUrlBuilder.host(host);
                            }

                            HttpUrl httpUrl = httpUrlBuilder.build();

                            newRequestBuilder.url(httpUrl);
                        }
                    }
                }

                // The "aqyid" value is sent as the "qyid" header and "NetType" under its own name;
                // header replaces any existing value, and empty or missing values add nothing.
                String aqyId = (String) domainConfig.get("aqyid");
                if (!TextUtils.isEmpty(aqyId)) {
                    newRequestBuilder.header("qyid", aqyId);
                }

                String netType = (String) domainConfig.get("NetType");
                if (!TextUtils.isEmpty(netType)) {
                    newRequestBuilder.header("NetType", netType);
                }

                // Wrapping keeps failures on OkHttp's IOException path, the only checked exception
                // intercept declares.
                try {
                    return chain.proceed(newRequestBuilder.build());
                } catch (RuntimeException e) {
                    //把RuntimeException转成IOException抛出
                    throw new IOException(e);
                }
            }
        });

        SSLSocketFactory ssl;

        // When no factory is configured, OkHttp's default is used.
        if ((ssl = config.getSslSocketFactory()) != null) {
            builder.sslSocketFactory(ssl);
        }
        // Added after the rewriting interceptor, so it sees the already rewritten request, since
        // application interceptors run in the order they are added.
        builder.addInterceptor(new StubServerInterceptor());

        return sharedClient = builder.build();
    }
}
