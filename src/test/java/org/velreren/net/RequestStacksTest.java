/*
 * Robolectric tests that send requests through three HTTP client APIs to the in-process StubServer
 * and check parsed success bodies, HTTP errors and charset decoding. The server is started once
 * for the class. Each of the first three tests calls initStacks before building requests, so
 * HttpManager and RequestClient are set up. Asynchronous answers land in an AtomicReference, and
 * await fills in time by draining the Robolectric main looper. Synchronous execute() calls are
 * asserted directly.
 */
package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.velreren.http.core.Callback2;
import com.velreren.http.core.RequestClient;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.net.adapter.HttpStackAdapter;
import org.velreren.net.adapter.RequestHandle;
import org.velreren.net.callback.ResponseListener;
import org.velreren.net.exception.NetworkException;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestStacksTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Sets up both client layers: HttpManager gets a private cache directory, and RequestClient
     * gets an HttpStackAdapter executor plus a RequestHandle initializer built on the app cache
     * dir. The finance test does not call this.
     */
    private static void initStacks() {
        Context context = RuntimeEnvironment.getApplication();
        // As PassportManager.initHttpLib and NetInit.init set them up.
        HttpManager.getInstance().init(context, new HttpManager.ApiConfig()
                .setCacheDir(context.getDir("qiyi_http_cache", Context.MODE_PRIVATE)));
        RequestHandle.Builder builder = new RequestHandle.Builder();
        builder.setCacheDir(context.getCacheDir());
        RequestClient.getInstance().setExecutor(new HttpStackAdapter()).setInitializer(builder.build()).init(context);
    }

    /**
     * Polls at most 500 rounds of 10 ms, about five seconds plus looper work. Each round runs
     * tasks queued on the main looper, so callbacks posted to the main thread are delivered. It
     * returns null on timeout, which the callers' assertions then report as a failure.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void ownStackPostsFormToTheSignServerAndDeliversParsedJson() throws Exception {
        initStacks();
        // Success and error both go into the same Object slot, so a single await serves both
        // callbacks and the assertion tells them apart by type.
        final AtomicReference<Object> answer = new AtomicReference<>();
        new Request2.Builder<JSONObject>()
                .setUrl("https://sign.service.example/security/dfp/sign")
                .setMethod(Request2.HttpMethod.POST)
                .addFormParam("dim", "abc")
                .addFormParam("sig", "s")
                .build(JSONObject.class)
                .enqueue(new ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        answer.set(response);
                    }

                    @Override
                    public void onErrorResponse(NetworkException error) {
                        answer.set(error);
                    }
                });
        Object result = await(answer);
        // The message is String.valueOf(result), so a failure shows the delivered
        // NetworkException, or "null" when nothing arrived in time.
        assertTrue(String.valueOf(result), result instanceof JSONObject);
        assertEquals("0", ((JSONObject) result).getString("code"));
        // Checks that the server's JSON was parsed into nested objects, down to a 40-character dfp
        // string under result.
        assertEquals(40, ((JSONObject) result).getJSONObject("result").getString("dfp").length());
    }

    @Test
    public void ownStackDeliversAnHttpErrorToTheErrorCallbackAndSyncFailure() throws Exception {
        initStacks();
        final AtomicReference<Object> answer = new AtomicReference<>();
        Request2<String> request = new Request2.Builder<String>()
                .setUrl("https://sign.service.example/no/such/path")
                .build(String.class);
        request.enqueue(new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                answer.set(response);
            }

            @Override
            public void onErrorResponse(NetworkException error) {
                answer.set(error);
            }
        });
        Object result = await(answer);
        assertTrue(String.valueOf(result), result instanceof NetworkException);
        // The HTTP status of a failed call is read from the request held by the NetworkException,
        // not from a response object.
        assertEquals(404, ((NetworkException) result).getRequest().statusCode);

        // The same missing path run synchronously throws nothing; the failure shows up as
        // statusCode 404 together with a non-null networkError.
        Response2<String> sync = new Request2.Builder<String>()
                .setUrl("https://sign.service.example/no/such/path")
                .build(String.class).execute();
        assertEquals(404, sync.statusCode);
        assertNotNull(sync.networkError);
    }

    @Test
    public void thinClientGoesThroughTheAdapterToTheCollector() throws Exception {
        initStacks();
        final AtomicReference<Object> answer = new AtomicReference<>();
        // Fully qualified because this package has its own Request2, which the other tests use
        // unqualified.
        new com.velreren.http.core.Request2.RequestBuilder<String>()
                .setUrl("http://collector.example/v5/mbd/act?t=11&rseat=stack")
                .setType(String.class)
                .build()
                .enqueue(new Callback2<String>() {
                    @Override
                    public void onSuccess(String result) {
                        answer.set(result);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        answer.set(e);
                    }
                });
        // Passes only if the collector's body "ok" came back through onSuccess; an exception or a
        // timeout would fail the equality.
        assertEquals("ok", await(answer));

        // A synchronous failure in this API is reported inside the Response2, with null data and a
        // set error, rather than thrown.
        com.velreren.http.core.Response2<String> failed = new com.velreren.http.core.Request2.RequestBuilder<String>()
                .setUrl("https://sign.service.example/missing")
                .setType(String.class)
                .build()
                .execute();
        assertNull(failed.getData());
        assertNotNull(failed.getError());
    }

    @Test
    public void financeStackDecodesTextInTheCharsetTheServerDeclares() throws Exception {
        // Non-ASCII text, so a wrong charset choice changes the decoded string.
        String text = "\u4f59\u989d 123.45";
        // The route sends the text encoded as GBK and declares charset=GBK in the content type.
        // The test passes only if the response is decoded with the declared charset rather than a
        // fixed default.
        StubServer.start().register("charset.finance.example", "/", request -> StubServer.Response.bytes(
                "text/plain; charset=GBK", text.getBytes(Charset.forName("GBK"))));
        com.iqiyi.basefinance.request.Response2<String> response =
                new com.iqiyi.basefinance.request.Request2.Builder<String>()
                        .setUrl("http://charset.finance.example/balance")
                        .build(String.class)
                        .execute();
        assertEquals(text, response.result);
    }
}
