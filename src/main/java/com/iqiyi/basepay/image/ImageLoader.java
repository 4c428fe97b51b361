/*
 * Static entry point for loading images: every public load call funnels into one lazily created
 * instance. That instance's engine is built over a memory cache sized from free heap and reports
 * to the shared CacheStats. View-based calls take the URL from the view's tag, and URL-based calls
 * pass no view. The callback exposed here is the one CacheStats invokes on its first recorded
 * load.
 */
package com.iqiyi.basepay.image;

import android.content.Context;
import android.widget.ImageView;

import com.iqiyi.basepay.image.AbstractImageLoader.ImageFormat;
import com.iqiyi.basepay.image.AbstractImageLoader.ImageListener;
import com.iqiyi.basepay.image.AbstractImageLoader.LoadStrategy;
import com.iqiyi.basepay.image.engine.ImageEngine;

public class ImageLoader {
    private static LoadCallback callback;
    private static ImageLoader instance = null;
    private static final Object lock = new Object();
    public static final CacheStats stats = new CacheStats();
    private final AbstractImageLoader engine;

    public interface LoadCallback {
        void onComplete();
    }

    public static LoadCallback getCallback() {
        return callback;
    }

    private ImageLoader() {
        // Fraction 5 with free-memory sizing gives a fifth of the heap not yet allocated, clamped
        // to 1–12 MiB.
        MemoryCache memoryCache = new MemoryCache(5, true);
        this.engine = new ImageEngine(memoryCache);
        this.engine.setCache(stats);
    }

    /**
     * Creation is guarded by the lock, so concurrent first calls build only one engine.
     */
    private static ImageLoader getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ImageLoader();
            }
        }
        return instance;
    }

    public static void load(ImageView imageView) {
        loadWithPlaceholder(imageView, -1);
    }

    public static void loadWithPlaceholder(ImageView imageView, int placeholderResId) {
        if (imageView != null) {
            // Only positive resource ids are set; the default -1 passed by load leaves the current
            // image in place.
            if (placeholderResId > 0) {
                imageView.setImageResource(placeholderResId);
            }
            loadWithCallback(imageView, null, false);
        }
    }

    public static void loadWithOptions(ImageView imageView, ImageFormat imageFormat, ImageListener imageListener, boolean fullSize) {
        if (imageView != null) {
            // A missing or non-String tag yields an empty URL, which is still passed to the
            // engine.
            loadInto(imageView.getContext(), imageView.getTag() instanceof String ? (String) imageView.getTag() : "", imageFormat, imageView, imageListener, fullSize);
        }
    }

    public static void loadWithCallback(ImageView imageView, ImageListener imageListener, boolean fullSize) {
        loadWithOptions(imageView, null, imageListener, fullSize);
    }

    public static void loadUrl(Context context, String url, ImageListener imageListener) {
        loadUrlWithOptions(context, url, imageListener, false);
    }

    public static void loadUrlWithOptions(Context context, String url, ImageListener imageListener, boolean fullSize) {
        loadInto(context, url, null, null, imageListener, fullSize);
    }

    public static void loadInto(Context context, String url, ImageFormat imageFormat, ImageView imageView, ImageListener imageListener, boolean fullSize) {
        Logger.verbose("ImageLoader", "ImageLoader.loadImage called, url=", url);
        // At Logger's default level this verbose line is not printed.
        getInstance().engine.loadImageToView(context, imageView, url, imageFormat, imageListener, fullSize);
    }

    public static void loadNetworkOnly(Context context, String url, boolean fullSize, ImageListener imageListener) {
        // Uses the same engine with the NETWORK_ONLY strategy, and no view or format.
        getInstance().engine.loadImageWithStrategy(context, url, null, imageListener, fullSize, LoadStrategy.NETWORK_ONLY);
    }
}
