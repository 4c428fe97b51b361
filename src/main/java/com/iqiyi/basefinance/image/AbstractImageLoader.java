/*
 * Base for image loaders: load() checks and fills in a request, counts it, and hands it to the
 * subclass's doLoad. The context falls back to the ImageView's, and either way it is reduced to
 * the application context; an empty url falls back to a String tag on the ImageView. Requests
 * without a context or url report error code -4 to the listener. Requests with neither an
 * ImageView nor a listener are dropped with no callback. The counters are static, so every loader
 * instance adds to the same totals.
 */
package com.iqiyi.basefinance.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicLong;

/**
 * [图片下载类，是所有图片下载类的基类]
 *
 */
public abstract class AbstractImageLoader {
    /**
     * 定义所支持图片格式
     */
    public static enum ImageFormat {
        PNG,JPG,CIRCLE,GIF
    }

    /**
     * 图片下载监听者
     */
    public interface ImageLoadListener {
        public void onError(int stateCode);
        public void onSuccess(Bitmap bitmap, String url);
    }

    //监测所有图片下载器的总的下载次数
    protected static AtomicLong loadCount;

    protected static AtomicLong cacheHitCount;

    protected static AtomicLong failureCount;

    private final String logTag = "AbstractImageLoader";

    /**
     * Per-instance stats, created fresh in the constructor and replaceable through setCache.
     */
    protected CacheStats cache = null;
    
    protected ImageMemoryCache config;

    static {
        loadCount = new AtomicLong(0);
        cacheHitCount = new AtomicLong(0);
        failureCount = new AtomicLong(0);
    }

    public AbstractImageLoader(ImageMemoryCache config){
        cache = new CacheStats();
        this.config = config;
    }

    /**
     * set cache for this image loader provider
     *
     */
    public void setCache(CacheStats cache) {
        this.cache = cache;
    }

    /**
     * 下载图片
     *
     * @param context
     * 		上下文，为空时使用imageView的context
     * @param imageView
     * 		ImageView
     * @param url
     * 		URL地址，为空时使用imageView的tag
     * @param format
     * 		图片格式
     * @param imgListener
     * 		下载监听者
     * @param needCache
     * 		是否需要缓存
     */
    public void load(Context context, final ImageView imageView, String url, ImageFormat format, ImageLoadListener imgListener, boolean needCache) {
        Context ctx = null;
        if (context != null) {
            ctx = context.getApplicationContext();
        } else if (imageView != null && imageView.getContext() != null) {
            ctx = imageView.getContext().getApplicationContext();
        }

        String imageURL = "";
        if (!TextUtils.isEmpty(url)) {
            imageURL = url;
        } else if (imageView != null && imageView.getTag() instanceof String) {
            imageURL = (String) imageView.getTag();
        }

        if (ctx == null || TextUtils.isEmpty(imageURL)) {
            ImageLog.error(logTag, "param context==null or url==null");
            if (imgListener != null) {
                imgListener.onError(-4);
            }
            return ;
        } else if (imageView == null && imgListener == null) {
            ImageLog.error(logTag, "param imageView==null and imgListener==null, abort this request");
            return ;
        }

        //每次下载总的图片数量
        loadCount.incrementAndGet();
        ImageLog.verbose(logTag, "total load image count=", loadCount);
        doLoad(ctx, imageView, imageURL, format, imgListener, needCache);
    }

    //子类实现具体的下载逻辑
    protected abstract void doLoad(Context context, final ImageView imageView, String url, ImageFormat format, ImageLoadListener imgListener, boolean needCache);

}
