/*
 * Handles a request in stages: an optional placeholder, a lookup in the base class's fetcher, an
 * asynchronous OkHttp GET, decoding on the fetcher's executor, and delivery on the main thread.
 * The inherited counters are raised on cache hits and failures. The tracker is marked at the start
 * and end of each network load.
 */
package org.velreren.basecore.image.okhttp.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.basecore.image.BaseImageLoader;
import org.velreren.basecore.image.ImageLog;
import org.velreren.basecore.image.ImageRequest;

/**
 * Loads pictures with the OkHttp client and BitmapFactory: the memory cache first, then the
 * network; the bitmap goes into the view and to the listener
 * on the main thread. Error codes: 1 the request failed, 2 the answer was not a picture.
 */
public class LegacyImageLoader extends BaseImageLoader {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;

    public LegacyImageLoader(ImageDecodeExecutor decodeExecutor, OkHttpClient client) {
        super(decodeExecutor);
        this.client = client;
    }

    @Override
    protected void doLoadIntoView(Context context, ImageView imageView, String url, LoadListener listener, boolean animatable) {
        doLoad(new ImageRequest.ImageRequestBuilder2().setContext(context).setCacheKey(url)
                .setListener(listener).setFetchEnabled(animatable).setView(imageView).build());
    }

    @Override
    protected void doLoadWithStrategy(Context context, String url, LoadListener listener, boolean fetchAnimateImage, LoadStrategy strategy) {
        doLoad(new ImageRequest.ImageRequestBuilder2().setContext(context).setCacheKey(url)
                .setListener(listener).setFetchEnabled(fetchAnimateImage).setStrategy(strategy).build());
    }

    @Override
    protected void doLoad(final ImageRequest request) {
        final String url = request.getCacheKey();
        final View view = request.getView();
        // A placeholder id of zero or less means none; the placeholder is set at once so the view
        // is not empty while loading.
        if (request.getPlaceholderResId() > 0 && view instanceof ImageView) {
            ((ImageView) view).setImageResource(request.getPlaceholderResId());
        }
        // A cached bitmap skips the network and the tracker. It is still delivered through the
        // main-thread post, so the listener never runs inside doLoad.
        Bitmap cached = fetcher.get(url);
        if (cached != null) {
            cacheHitCount++;
            deliver(request, cached);
            return;
        }
        // Each markStart here is matched by one markEnd, either in the success branch below or in
        // fail.
        tracker.markStart(url, 512);
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ImageLog.error("LegacyImageLoader", "load failed, url=", url, " ", e);
                fail(request, 1);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // An error status or a missing body is closed at once to free the connection and
                // is reported as code 1.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    fail(request, 1);
                    return;
                }
                // Decoding moves off OkHttp's callback thread onto the fetcher's executor; the
                // response is closed only after the stream has been read.
                fetcher.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        // A stream that is not a picture makes decodeStream return null rather
                        // than throw, which leads to the code 2 branch.
                        try (InputStream in = response.body().byteStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            ImageLog.error("LegacyImageLoader", "decode failed, url=", url, " ", e);
                        } finally {
                            response.close();
                        }
                        if (bitmap == null) {
                            fail(request, 2);
                        } else {
                            // Only successfully decoded bitmaps enter the cache, keyed by url,
                            // before delivery.
                            fetcher.put(url, bitmap);
                            tracker.markEnd(url, true, 512);
                            deliver(request, bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Views and listeners are touched only on the main thread; the view is set before the listener
     * hears of the bitmap.
     */
    private void deliver(final ImageRequest request, final Bitmap bitmap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = request.getView();
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
                if (request.getListener() != null) {
                    request.getListener().onSuccess(bitmap, request.getCacheKey());
                }
            }
        });
    }

    private void fail(final ImageRequest request, final int code) {
        // The error count and the tracker are updated on whichever thread failed; only the
        // listener call is posted to the main thread.
        errorCount++;
        tracker.markEnd(request.getCacheKey(), false, 512);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getListener() != null) {
                    request.getListener().onError(code);
                }
            }
        });
    }
}
