package com.iqiyi.passportsdk;

import android.app.Application;
import android.content.Context;
import android.support.v4.util.Pair;

import com.iqiyi.passportsdk.api.DeviceInfo2;
import com.iqiyi.passportsdk.api.PassportAction;
import com.iqiyi.passportsdk.api.PassportConfig;
import com.iqiyi.passportsdk.api.PassportTool;
import com.iqiyi.passportsdk.api.ThemeConfig;
import com.iqiyi.passportsdk.api.UserStore;
import com.iqiyi.passportsdk.api.http.HttpClient2;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.net.HttpManager;
import org.velreren.net.Request2;
import org.velreren.net.callback.ResponseListener;
import org.velreren.net.exception.NetworkException;
import org.velreren.net.multipart.MultipartRequestBody;

import stubserver.StubServer;

/**
 * The host side that the app's passport glue (QiyiVRContext, QiyiVRHttpProxy, QiyiVRUserCache, ...)
 * hands to PassportSdk.init, in the plainest form: device values, a key-value store, a user store
 * and an HTTP client on the org.velreren.net stack that sends to the stand-in server.
 */
final class PassportTestEnv {

    static String deviceId = "device-a";
    static UserInfo storedUser;
    static final Map<String, Object> values = new HashMap<>();

    private PassportTestEnv() {
    }

    static void init() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HttpManager.getInstance().init(app, new HttpManager.ApiConfig()
                .setCacheDir(app.getDir("qiyi_http_cache", Context.MODE_PRIVATE)));
        PassportSdk.init(app, new PassportConfig.Builder()
                .setDeviceInfo(proxy(DeviceInfo2.class))
                .setHttpClient(new StackClient())
                .setUserStore(new UserStore() {
                    @Override
                    public void save(UserInfo userInfo) {
                        storedUser = userInfo;
                    }

                    @Override
                    public UserInfo load() {
                        return storedUser != null ? storedUser : new UserInfo();
                    }
                })
                .setPassportAction(proxy(PassportAction.class))
                .setPassportTool(proxy(PassportTool.class))
                .setThemeConfig(proxy(ThemeConfig.class))
                .build());
    }

    /** Device values as the app gives them; the key-value store in memory; other calls answer nothing. */
    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getDeviceId":
                    return deviceId;
                case "getAgentType":
                    return "21";
                case "getGPSInfo":
                    return Pair.create("", "");
                case "saveKeyValue":
                    values.put(args[2] + "/" + args[0], args[1]);
                    return null;
                case "removeKeyValue":
                    values.remove(args[1] + "/" + args[0]);
                    return null;
                case "getValue":
                    Object value = values.get(args[2] + "/" + args[0]);
                    return value != null ? value : args[1];
                case "asyncPost":
                    ((Runnable) args[0]).run();
                    return null;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    break;
            }
            Class<?> result = method.getReturnType();
            if (result == String.class) {
                return "";
            } else if (result == boolean.class) {
                return false;
            } else if (result == int.class) {
                return 0;
            } else if (result == long.class) {
                return 0L;
            } else if (result.isInterface()) {
                return proxy(result);
            }
            return null;
        });
    }

    /** Sends a passport request as QiyiVRHttpProxy does: method, form or multipart, the request's parser. */
    static final class StackClient implements HttpClient2 {
        @Override
        @SuppressWarnings("unchecked")
        public <T> void request(final HttpRequest request) {
            Request2.Builder<JSONObject> builder = new Request2.Builder<JSONObject>()
                    .setUrl(request.getUrl().trim())
                    .setMethod(request.getMethod() == 1 ? Request2.HttpMethod.POST : Request2.HttpMethod.GET);
            Map<String, String> params = request.getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addFormParam(entry.getKey(), entry.getValue());
                }
            }
            Map<String, Object> extras = request.getExtras();
            if (extras != null) {
                MultipartRequestBody.Builder body = new MultipartRequestBody.Builder();
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    if (entry.getValue() instanceof File) {
                        File file = (File) entry.getValue();
                        body.addPart(entry.getKey(), file.getName(), file);
                    } else if (entry.getValue() != null) {
                        body.addField(entry.getKey(), entry.getValue().toString());
                    }
                }
                builder.setBody(body.build());
            }
            final ResponseCallback callback = request.getCallback();
            builder.build(JSONObject.class).enqueue(new ResponseListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    if (callback == null) {
                        return;
                    }
                    Object parsed = json == null || "A00101".equals(json.optString("code"))
                            ? null : request.getParser().parse(json);
                    if (parsed == null) {
                        callback.onFailure(null);
                    } else {
                        callback.onSuccess(parsed);
                    }
                }

                @Override
                public void onErrorResponse(NetworkException error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        }
    }

    /** Runs the main looper until the answer is in (or about five seconds pass). */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return ref.get();
    }
}
