/*
 * Fetches a URL over HTTP through a supplied OkHttpClient, either asynchronously with the result
 * handed to a FetchCallback or synchronously as a returned InputStream. Both paths build the same
 * GET request marked no-cache. The asynchronous path turns every outcome into exactly one
 * callback: non-success codes, a missing body and thrown exceptions all go to onFailure, and only
 * a readable body goes to onSuccess.
 */
package org.velreren.basecore.e.okhttp;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.basecore.image.StreamFetcher;

/**
 * fetch stream from http
 */
public class OkHttpStreamFetcher implements StreamFetcher {

    private OkHttpClient client;

    public OkHttpStreamFetcher(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void fetch(String url, final FetchCallback callback) {
        try {
            // no-cache makes OkHttp revalidate with the server instead of serving a stored
            // response unchecked.
            CacheControl cacheControl = new CacheControl.Builder().noCache().build();
            Request request = new Request.Builder().cacheControl(cacheControl).url(url).get().build();
            // enqueue returns at once, and OkHttp runs onResponse or onFailure later on its
            // dispatcher threads, so the FetchCallback is called off the caller's thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    try {
                        // Any status outside 2xx is a failure, and the response's string form goes
                        // into the message.
                        if (!response.isSuccessful()) {
                            callback.onFailure(new IOException("Unexpected Http Code:" + response));
                            return;
                        }
                        if (body == null) {
                            callback.onFailure(new IOException("Unexpected HttpStream body is null"));
                            return;
                        }

                        long bodyLength = body.contentLength();
                        // OkHttp reports -1 when the length is unknown, which is clamped to 0
                        // here, so the callback gets 0 rather than a negative length.
                        long contentLength = bodyLength >= 0 ? bodyLength : 0;
                        InputStream inputStream = body.byteStream();
                        // The stream is readable only while onSuccess runs, because the finally
                        // block closes the body as soon as the callback returns.
                        callback.onSuccess(inputStream, (int) contentLength);
                    } catch (Exception ex) {
                        callback.onFailure(ex);
                    } finally {
                        if (body != null) {
                            try {
                                // Errors from closing are dropped so they cannot override the
                                // result already delivered.
                                body.close();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(e);
                }

            });

        } catch (Exception ex) {
            // Exceptions thrown before the call is queued, such as a URL that Request.Builder
            // rejects, reach the same callback.
            callback.onFailure(ex);
        }
    }

    @Override
    public InputStream fetchStream(String url) {
        // Stays null for a non-success response, a missing body or an IOException, so callers must
        // check for null.
        InputStream inputStream = null;
        CacheControl cacheControl = new CacheControl.Builder().noCache().build();
        Request request = new Request.Builder().cacheControl(cacheControl).url(url).get().build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    inputStream = body.byteStream();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
