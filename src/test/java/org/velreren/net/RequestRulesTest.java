/*
 * Checks two request rules of Request2 against the stub server. First, a cached answer is served
 * in cache-only mode after the server becomes unreachable, while an uncached key ends in an error.
 * Second, an answer the parser turns into null goes to the error callback with its HTTP status
 * kept. init starts the server and sets up HttpManager with a private cache folder, and send
 * enqueues a request and polls for its answer.
 */
package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.net.callback.ResponseListener;
import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.exception.NetworkException;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    /**
     * Returns the String answer, "null" for a null success so that it still ends the wait, or the
     * NetworkException. After 500 rounds of 10 ms with looper idling, it returns null.
     */
    private static Object send(Request2<String> request) throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        request.enqueue(new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                answer.set(response == null ? "null" : response);
            }

            @Override
            public void onErrorResponse(NetworkException error) {
                answer.set(error);
            }
        });
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return answer.get();
    }

    private static void init() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        HttpManager.getInstance().init(context, new HttpManager.ApiConfig()
                .setCacheDir(context.getDir("qiyi_http_cache", Context.MODE_PRIVATE)));
    }

    @Test
    public void cachedAnswerIsServedWhenOnlyTheCacheIsAsked() throws Exception {
        init();
        String url = "http://collector.example/v5/mbd/universaldownloader?t=cache";
        // CACHE_AND_NET fetches from the network and keeps the answer under cache-key, with 60000
        // passed as its lifetime.
        Object fresh = send(new Request2.Builder<String>().setUrl(url)
                .setCache(Request2.CacheMode.CACHE_AND_NET, "cache-key", 60000).build(String.class));
        assertEquals("ok", fresh);

        // The server is gone; the cache still answers.
        System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:1");
        // Port 1 makes any network call fail. The finally block restarts the stub server so that
        // later tests get a reachable address again.
        try {
            assertEquals("ok", send(new Request2.Builder<String>().setUrl(url)
                    .setCache(Request2.CacheMode.ONLY_CACHE, "cache-key", 60000).build(String.class)));
            // Nothing was stored under other-key, so in cache-only mode the request ends as an
            // error.
            Object uncached = send(new Request2.Builder<String>().setUrl(url)
                    .setCache(Request2.CacheMode.ONLY_CACHE, "other-key", 60000).build(String.class));
            assertTrue(String.valueOf(uncached), uncached instanceof NetworkException);
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void answerTheParserRejectsGoesToTheErrorCallback() throws Exception {
        init();
        Object result = send(new Request2.Builder<String>()
                .setUrl("http://collector.example/v5/alt/act?t=parser")
                .setResponseParser(new ResponseConverter<String>() {
                    @Override
                    public String convert(byte[] data, String charset) {
                        // convert gives null for any body, so isSuccessData rejects the answer
                        // even though the request itself succeeded.
                        return null;
                    }

                    @Override
                    public boolean isSuccessData(String result) {
                        return result != null;
                    }
                })
                .build(String.class));
        assertTrue(String.valueOf(result), result instanceof NetworkException);
        // Status 200 shows that the server answered and the rejection came from the parser.
        assertEquals(200, ((NetworkException) result).getRequest().statusCode);
    }
}
