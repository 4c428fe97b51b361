/*
 * Common base for image loaders: the public load and loadIntoView entry points check their
 * arguments, switch to the application context and then hand off to the abstract doLoad methods
 * that each subclass implements. load sends the two network strategies to doLoadWithStrategy and
 * every other strategy, null included, to loadIntoView with no view, so a listener must then carry
 * the result. The static counters and display metrics are shared by every loader instance, while
 * each instance holds its own decode executor and tracker.
 */
package org.velreren.basecore.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.velreren.basecore.image.okhttp.legacy.ImageDecodeExecutor;

/**
 * @Description: AbstractImageLoader
 */
public abstract class BaseImageLoader {

    public enum LoaderType {LEGACY_LOADER, FRESCO_LOADER, GLIDE_LOADER}

    public enum ImageFormat {
        PNG, JPG, CIRCLE, GIF
    }

    /**
     * 加载图片策略, 默认为FULL_FETCH
     */
    public enum LoadStrategy {
        FULL_FETCH,
        DISK_CACHE,
        ENCODED_MEMORY_CACHE,
        BITMAP_MEMORY_CACHE,
        NETWORK_ONLY,
        NETWORK_AND_CACHE
    }

    public interface LoadListener {
        public void onSuccess(Bitmap bitmap, String url);

        public void onError(int errorCode);
    }

    /**
     * Static, so the total covers every loader; loadIntoView increments it once per accepted
     * request.
     */
    protected static volatile long loadCount = 0;

    protected static volatile long cacheHitCount = 0;

    protected static volatile long errorCount = 0;

    protected ImageDecodeExecutor fetcher;
    /**
     * The constructor fills this with a fresh tracker; setTracker replaces it, so several loaders
     * can report into one shared tracker.
     */
    protected ImageLoadTracker tracker = null;
    private final String logTag = "AbstractImageLoader";

    protected static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics(); //显示尺寸


    public BaseImageLoader(ImageDecodeExecutor fetcher) {
        tracker = new ImageLoadTracker();
        this.fetcher = fetcher;
    }


    public void setTracker(ImageLoadTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * 默认不做任何初始化
     */
    public void init(ImageLoaderConfig config) {
    }

    /**
     * NETWORK_ONLY和NETWORK_AND_CACHE策略走doLoadWithStrategy, 其余策略走loadIntoView
     *
     * @param listener:  加载完图片后传给listener
     * @param strategy   : 加载图片策略
     */
    public void load(Context context, String url, LoadListener listener, boolean fetchAnimateImage, LoadStrategy strategy) {
        if (strategy == LoadStrategy.NETWORK_ONLY || strategy == LoadStrategy.NETWORK_AND_CACHE) {
            // Invalid arguments on this path are only logged; unlike loadIntoView, the listener
            // gets no onError call.
            if (context != null && !TextUtils.isEmpty(url) && listener != null) {
                Context applicationContext = context.getApplicationContext();
                doLoadWithStrategy(applicationContext, url, listener, fetchAnimateImage, strategy);
            } else {
                ImageLog.error(logTag, "param context==null or url==null or imgListener==null");
            }

        } else {
            loadIntoView(context, null, url, listener, fetchAnimateImage);
        }
    }

    /**
     * @param context           优先使用这个context
     * @param imageView         context为空时使用imageView的context
     * @param url               url空或者空字符串时会尝试使用imageView的tag(强制必须是String)值
     */
    public void loadIntoView(Context context, ImageView imageView, String url, LoadListener listener, boolean animatable) {
        // An explicit context wins over the view's; either way only the application context is
        // passed on to the subclass.
        Context c = null;
        if (context != null) {
            c = context.getApplicationContext();
        } else if (imageView != null && imageView.getContext() != null) {
            c = imageView.getContext().getApplicationContext();
        }

        // Starts empty so that a missing url and a view tag that is not a String both end in the
        // error branch below.
        String u = "";
        if (!TextUtils.isEmpty(url)) {
            u = url;
        } else if (imageView != null && imageView.getTag() instanceof String) {
            u = (String) imageView.getTag();
        }

        if (c != null && !TextUtils.isEmpty(u)) {
            // With neither a view nor a listener there is nowhere to deliver the image, so the
            // request is dropped after logging, without any callback.
            if (imageView != null || listener != null) {
                loadCount++;
                ImageLog.verbose(logTag, "total load image count=", loadCount);
                doLoadIntoView(c, imageView, u, listener, animatable);
            } else {
                ImageLog.error(logTag, "param imageView==null and imgListener==null, abort this request");
            }
        } else {
            ImageLog.error(logTag, "param context==null or url==null");
            if (listener != null) {
                // -1 is the only error code reported from this class, for a missing context or an
                // empty url.
                listener.onError(-1);
            }
        }
    }

    /**
     * Entry for a fully built ImageRequest, called by ImageLoaders.submitRequest after
     * LoaderSelector picks this loader.
     */
    protected abstract void doLoad(ImageRequest request);

    protected abstract void doLoadIntoView(Context context, ImageView imageView, String url, LoadListener listener, boolean animatable);

    protected abstract void doLoadWithStrategy(Context context, String url, LoadListener listener, boolean fetchAnimateImage, LoadStrategy strategy);

    public interface ImageLoaderMarker {

    }

}
