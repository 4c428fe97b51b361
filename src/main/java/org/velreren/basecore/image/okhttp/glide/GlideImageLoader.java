/*
 * Adapts the base loader's two entry points to Glide. Each builds an ImageRequest with the url as
 * cache key. doLoad then asks Glide for a bitmap, puts it into the request's view when that is an
 * ImageView, and tells the listener.
 */
package org.velreren.basecore.image.okhttp.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import okhttp3.OkHttpClient;

import org.velreren.basecore.image.BaseImageLoader;
import org.velreren.basecore.image.ImageRequest;
import org.velreren.basecore.image.okhttp.legacy.ImageDecodeExecutor;

/**
 * Loads pictures with Glide; the result goes into the view and to the listener.
 */
public class GlideImageLoader extends BaseImageLoader {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GlideImageLoader(ImageDecodeExecutor decodeExecutor, OkHttpClient client) {
        super(decodeExecutor);
    }

    @Override
    protected void doLoadIntoView(Context context, ImageView imageView, String url, LoadListener listener, boolean animatable) {
        // The animatable flag travels as the request's fetch-enabled setting.
        doLoad(new ImageRequest.ImageRequestBuilder2().setContext(context).setCacheKey(url)
                .setListener(listener).setFetchEnabled(animatable).setView(imageView).build());
    }

    @Override
    protected void doLoadWithStrategy(Context context, String url, LoadListener listener, boolean fetchAnimateImage, LoadStrategy strategy) {
        // Strategy loads carry no view, so only the listener receives the bitmap.
        doLoad(new ImageRequest.ImageRequestBuilder2().setContext(context).setCacheKey(url)
                .setListener(listener).setFetchEnabled(fetchAnimateImage).setStrategy(strategy).build());
    }

    @Override
    protected void doLoad(final ImageRequest request) {
        // Glide's with and into calls must run on the main thread, so the load is posted there
        // even when doLoad already runs on it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Glide receives only the url and always decodes it to a bitmap.
                Glide.with(request.getContext()).load(request.getCacheKey()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        if (request.getView() instanceof ImageView) {
                            ((ImageView) request.getView()).setImageBitmap(bitmap);
                        }
                        if (request.getListener() != null) {
                            request.getListener().onSuccess(bitmap, request.getCacheKey());
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                        if (request.getListener() != null) {
                            // Every Glide failure is reported with the same code 1, whatever its
                            // cause.
                            request.getListener().onError(1);
                        }
                    }
                });
            }
        });
    }
}
