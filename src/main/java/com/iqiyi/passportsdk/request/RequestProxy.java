/*
 * Builds implementations of annotated request interfaces with java.lang.reflect.Proxy: calling an
 * interface method does no networking, it returns an HttpRequest for a JSONObject result described
 * by the method's annotations. ApiUrl gives the address, HttpMethod whether parameters go in the
 * URL (0) or in a parameter map, SecurityMode which extra fields are added, and each
 * Param-annotated argument supplies one named value. RequestParams then adds the common fields and
 * signs the URL or map.
 */
package com.iqiyi.passportsdk.request;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.request.annotation.ApiUrl;
import com.iqiyi.passportsdk.request.annotation.HttpMethod;
import com.iqiyi.passportsdk.request.annotation.Param;
import com.iqiyi.passportsdk.request.annotation.SecurityMode;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class RequestProxy {

    /**
     * 创建网络请求代理
     * @param clazz 接口声明
     * @return 实现类
     */
    public static Object createProxy(Class clazz) {
        // Every call on the returned object is routed to buildRequest; the result is typed Object,
        // so the caller casts it to the interface.
        Object proxed = Proxy.newProxyInstance(clazz.getClassLoader(),
                new Class[]{clazz},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] objs) throws Throwable {
                        return buildRequest(method, objs);
                    }
                });

        return proxed;
    }

    /**
     * 根据接口方法和参数构建网络请求
     * @param method 接口方法
     * @param objs 参数列表
     * @return 请求构建对象
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static Object buildRequest(Method method, Object[] objs) {
        HttpRequest request;
        String apiUrl = null;
        // Stays true only when no argument carries Param; it then selects the branch without
        // arguments below.
        boolean needUrl = true;
        // 请求方式，为0时参数拼接在url上，否则放入参数列表
        int reqMethod = 1;
        // 安全模式：1-网络检测参数，2-安全参数，其他-公共参数
        int reqSecurity = 0;
        StringBuilder query = new StringBuilder();
        TreeMap<String, String> params = null;

        for (Annotation anno : method.getAnnotations()) {
            if (anno instanceof HttpMethod) {
                reqMethod = ((HttpMethod) anno).value();
            } else if (anno instanceof ApiUrl) {
                apiUrl = ((ApiUrl) anno).value();
            } else if (anno instanceof SecurityMode) {
                reqSecurity = ((SecurityMode) anno).value();
            }
        }

        Annotation[][] varAnnos = method.getParameterAnnotations();
        int size = varAnnos.length;
        // objs[i] is the argument for parameter i; when the method has no parameters size is 0, so
        // a null objs is never indexed.
        for (int i = 0; i < size; i++) {
            for (Annotation anno : varAnnos[i]) {
                if (anno instanceof Param) {
                    needUrl = false;
                    String value = "";
                    // A null argument is sent as an empty value rather than skipped.
                    if(null != objs[i]) {
                        value = objs[i].toString();
                    }
                    if (reqMethod == 0) {
                        query.append(((Param) anno).value()).append("=").append(StringUtils.urlEncode(value)).append("&");
                        needUrl = false;
                    } else {
                        if (params == null) {
                            params = new TreeMap<>();
                        }
                        params.put(((Param) anno).value(), value);
                    }
                }
            }
        }

        // 构建JSON请求
        request = HttpRequest.newRequest(JSONObject.class)
                .setTimeout(reqMethod).enableForceRefresh();

        // 无参数请求
        if (needUrl) {
            // Without Param arguments SecurityMode is ignored: a URL request is signed as a query,
            // and any other request gets a fresh map holding only the common fields.
            if (reqMethod == 0) {
                request = request.setUrl(RequestParams.signUrl(apiUrl));
            } else {
                params = new TreeMap<>();
                RequestParams.putCommonParams(params);
                request = request.setUrl(apiUrl).setParams(params);
            }
        } else {
            if (reqMethod == 0) {
                String q = query.toString();
                if (!TextUtils.isEmpty(q)) {
                    // Drops the trailing & left by the loop, e.g. phone=a&area=86& becomes
                    // phone=a&area=86.
                    apiUrl = StringUtils.appendParam(apiUrl, q.substring(0, q.length() - 1));
                }
                request = request.setUrl(RequestParams.signUrl(apiUrl));
            } else {
                // 网络检测接口使用
                if (reqSecurity == 1) {
                    // Network security params are copied before the common ones, so a common field
                    // with the same key replaces the copied value, while a copied app_version is
                    // kept.
                    Map<String, String> ps = PassportSdk.getAccountConfig().getNetworkSecurityParams();
                    RequestParams.copyParams(params, ps);
                    RequestParams.putCommonParams(params);
                } else if (reqSecurity == 2) {
                    RequestParams.putSecureParams(params);
                } else {
                    RequestParams.putCommonParams(params);
                }
                request = request.setUrl(apiUrl).setParams(params);
            }
        }

        return request;
    }
}
