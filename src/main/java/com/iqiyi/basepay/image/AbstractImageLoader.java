/*
 * Front end shared by image loader implementations: it checks and normalises the arguments of each
 * request, then hands the work to one of two abstract hooks. View loads and plain loads go through
 * loadImageToView, which resolves an application context and a URL, reports error -4 through the
 * listener when either is missing, counts the request and calls doLoadIntoView. Network-only and
 * network-and-cache loads skip that path and go straight to doLoadWithStrategy. The three static
 * counters are shared by every loader instance in the process.
 */
package com.iqiyi.basepay.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.iqiyi.basepay.util.StringUtils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 图片加载基础逻辑
 * 接口中参数imageView和listener不能同时为null，否则加载无意义
 *
 */
public abstract class AbstractImageLoader {
    /**
     * Static, so counts are process-wide across subclasses; only loadCount is incremented here,
     * once for each request that reaches doLoadIntoView.
     */
    protected static AtomicLong loadCount = new AtomicLong(0);
    protected static AtomicLong successCount = new AtomicLong(0);
    protected static AtomicLong failCount = new AtomicLong(0);
    private final String tag = "AbstractImageLoader";
    public interface ImageListener {
        void onSuccess(Bitmap bitmap, String uri);
        void onError(int code);
    }

    /**
     * Does nothing on either callback, yet still counts as a non-null listener, so a listener-only
     * load is not aborted.
     */
    public static class EmptyImageListener implements ImageListener {

        @Override
        public void onSuccess(Bitmap bitmap, String uri) {

        }

        @Override
        public void onError(int code) {

        }
    }

    public enum ImageFormat {PNG, JPG, CIRCLE, GIF}
    public enum LoadStrategy{FULL_FETCH, DISK_CACHE, ENCODED_MEMORY_CACHE, BITMAP_MEMORY_CACHE, NETWORK_ONLY, NETWORK_AND_CACHE}

    protected CacheStats cache = null;
    protected MemoryCache fetcher;
    /**
     * Starts with a fresh CacheStats; setCache can swap it afterwards.
     */
    public AbstractImageLoader(MemoryCache fetcher){
        this.cache = new CacheStats();
        this.fetcher = fetcher;
    }
    public void setCache(CacheStats stats){
        cache = stats;
    }
    /**
     * 加载图片
     * @param context context对象
     * @param uri the URI
     * @param format 图片格式
     * @param listener ImageListener对象，加载结束后回调
     */
    public void loadImage(Context context, String uri, ImageFormat format, ImageListener listener, boolean animated){
        // With no ImageView the listener must be non-null, or the request is logged and dropped.
        loadImageToView(context, null, uri, format, listener, animated);
    }

    /**
     * 加载图片，网络策略时不经过ImageView直接回调listener
     * @param context context对象
     * @param uri the URI
     * @param format 图片格式
     * @param listener ImageListener对象，加载结束后回调
     * @param strategy 加载策略
     */
    public void loadImageWithStrategy(Context context, String uri, ImageFormat format, ImageListener listener, boolean animated, LoadStrategy strategy){
        // Any strategy other than the two network ones is ignored, and the image loads exactly as
        // with loadImage.
        if(strategy != LoadStrategy.NETWORK_ONLY && strategy != LoadStrategy.NETWORK_AND_CACHE){
            loadImageToView(context, null, uri, format, listener, animated);
        } else {
            // Missing inputs are only logged here; unlike loadImageToView, no onError is sent.
            if(context == null || StringUtils.isEmpty(uri) || listener == null){
                Logger.error(tag, "param context==null or url==null or imgListener==null");
            } else {
                // This path does not increment loadCount and passes on the application context.
                doLoadWithStrategy(context.getApplicationContext(), uri, listener, animated, strategy);
            }
        }
    }

    /**
     * 加载图片到ImageView，uri为空时使用imageView的tag
     * @param format 图片格式
     * @param listener ImageListener对象，加载结束后回调
     */
    public void loadImageToView(Context context, ImageView imageView, String uri,
                                                                   ImageFormat format, ImageListener listener, boolean animated){
        // The application context is preferred so an Activity context is not passed on; the view's
        // context is the fallback when context is null.
        Context ctx = null;
        if(context != null){
            ctx = context.getApplicationContext();
        } else if(imageView != null && imageView.getContext() != null){
            ctx = imageView.getContext().getApplicationContext();
        }
        // An explicit uri wins; otherwise a String tag on the view is used, for example a view
        // tagged with its URL and loaded with a null or empty uri.
        String url = "";
        if(!StringUtils.isEmpty(uri)){
            url = uri;
        } else if(imageView != null && imageView.getTag() instanceof String){
            url = (String) imageView.getTag();
        }

        if(ctx == null || StringUtils.isEmpty(url)){
            Logger.error(tag, "param context==null or url==null");
            if(listener != null){
                listener.onError(-4);
            }
            return;
        }
        // A request with neither a view nor a listener is logged and dropped without being
        // counted.
        if(imageView != null || listener != null) {
            loadCount.incrementAndGet();
            Logger.verbose(tag, "total load image count=", loadCount);
            doLoadIntoView(ctx, imageView, url, format, listener, animated);
        } else {
            Logger.error(tag, "param imageView==null and imgListener==null, abort this request");
        }
    }

    /**
     * Implementations receive an application context and a non-empty URL, and at least one of
     * imageView and listener is non-null.
     */
    protected abstract void doLoadIntoView(final Context context, final ImageView imageView, String url, ImageFormat format, ImageListener listener, boolean animated);

    protected abstract void doLoadWithStrategy(Context ctx, String url, ImageListener listener, boolean animated, LoadStrategy strategy);

}
