package org.velreren.basecore.image;

import android.text.TextUtils;

import d.aa;
import d.ac;
import d.t;
import d.u;
import d.x;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class OkHttpClientFactory {

    private static x sharedClient;

    public static x getOrCreateClient(final ImageLoaderConfig config) {
        //逻辑如下
        //1. sharedClient存在则直接返回
        //2. sharedClient不存在则新建一个并保存 然后返回
        if (sharedClient != null) {
            return sharedClient;
        }

        //不存在，则要new
        final ImageLoaderConfig.DomainConfigProvider domainConfigProvider = config.getDomainConfigProvider();

        x.a_2 builder = new x.a_2();
        builder.a(new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                aa request = chain.a();
                t url = request.a();

                aa.a_2 newRequestBuilder = request.f();

                // A copy is taken so the rest of the interceptor works on one consistent view even
                // if the provider changes.
                Map<String, Object> domainConfig = new HashMap<>();
                if (domainConfigProvider != null) {
                    Map<String, Object> domainConfig2 = domainConfigProvider.getDomainConfig();
                    if (domainConfig2 != null && !domainConfig2.isEmpty()) {
                        domainConfig.putAll(domainConfig2);
                    }
                }

                // The casts are unchecked; a value of the wrong type only fails when it is used,
                // not here.
                Map<String, String> hostMap = (Map<String, String>) domainConfig.get("domain");

                if (hostMap != null && !hostMap.isEmpty()) {
                    String host = hostMap.get(url.f());
                    if (!TextUtils.isEmpty(host)) {
                        ImageLog.warn("OkHttpClientFactory", "mobile network, need to replace the origin url host, ori=", url.f(), ", new=", host);
                        t newHttpUrl = url.n().d(host).c();
                        newRequestBuilder.a(newHttpUrl);

                        // Later lookups use the already replaced host, so the https list is keyed
                        // by the new host.
                        url = newHttpUrl;
                    }
                }

                String headerFallbackToHttp = request.a("fallbackToHttp");
                // The fallbackToHttp header only turns off the https step for one request and is
                // removed before sending; the domain mapping above still applies.
                if (headerFallbackToHttp != null) {
                    //移除该Header, 本次请求不做https替换
                    newRequestBuilder.b("fallbackToHttp");
                } else {
                    Map<String, String> httpsReplace = (Map<String, String>) domainConfig.get("https_replace_list");
                    if (httpsReplace != null && httpsReplace.size() > 0) {
                        String host = httpsReplace.get(url.f());
                        if (!TextUtils.isEmpty(host)) {
                            //http => https|http | host=>host
                            t.a_2 httpUrlBuilder = url.n();

                            Map<String, Integer> shouldReplaceByHttps = (Map<String, Integer>) domainConfig.get("https_replace_ssl_list");

                            // A missing entry counts as 1, so listed hosts are upgraded to https
                            // by default; 0 downgrades https to http, and other values leave the
                            // scheme.
                            int replace = 1;
                            if (shouldReplaceByHttps != null && !shouldReplaceByHttps.isEmpty()) {
                                Integer rep = shouldReplaceByHttps.get(url.f());
                                if (rep != null) {
                                    replace = rep;
                                }
                            }

                            if (replace == 1 && url.b().equals("http")) {
                                ImageLog.debug("OkHttpClientFactory", "replace to https: ", url.toString());
                                //应该使用https
                                httpUrlBuilder.a("https");
                            } else if (replace == 0 && url.b().equals("https")) {
                                ImageLog.debug("OkHttpClientFactory", "replace to http: ", url.toString());
                                //应该使用http
                                httpUrlBuilder.a("http");
                            }

                            if (!host.equals(url.f())) {
                                //需要替换域名
                                ImageLog.debug("OkHttpClientFactory", "replace host: ", url.f(), " to ", host);
                                httpUrlBuilder.d(host);
                            }

                            t httpUrl = httpUrlBuilder.c();

                            newRequestBuilder.a(httpUrl);
                        }
                    }
                }

                String aqyId = (String) domainConfig.get("aqyid");
                if (!TextUtils.isEmpty(aqyId)) {
                    newRequestBuilder.b("qyid", aqyId);
                }

                String netType = (String) domainConfig.get("NetType");
                if (!TextUtils.isEmpty(netType)) {
                    newRequestBuilder.b("NetType", netType);
                }

                try {
                    // OkHttp only expects IOException from interceptors, so runtime errors are
                    // wrapped to reach the call's failure path.
                    return chain.a(newRequestBuilder.d());
                } catch (RuntimeException e) {
                    //把RuntimeException转成IOException抛出
                    throw new IOException(e);
                }
            }
        });

        SSLSocketFactory ssl;

        // Only the primary socket factory is applied; the secondary one from the config is not
        // used here.
        if ((ssl = config.getSslSocketFactory()) != null) {
            builder.a(ssl);
        }

        return sharedClient = builder.a();
    }
}
