package com.iqiyi.basefinance.image;

import android.content.Context;
import android.widget.ImageView;

import com.iqiyi.basefinance.image.AbstractImageLoader.ImageFormat;
import com.iqiyi.basefinance.image.AbstractImageLoader.ImageLoadListener;
import com.iqiyi.basefinance.image.engine.MemoryImageEngine;

/**
 * Static entry point that routes every load through one shared memory-cache engine.
 */
public class ImageLoader {
    private final AbstractImageLoader engine;
    private static ImageLoader instance = null;
    private static final Object lock = new Object();
    private static LoadCallback callback;
    /**
     * Shared hit, miss and timing statistics passed to the engine.
     */
    public static final CacheStats stats = new CacheStats();

    public static LoadCallback getCallback() {
        return callback;
    }

    public interface LoadCallback {
        void onComplete();
    }

    private ImageLoader(){
        // The cache is sized adaptively at one fifth of free heap, within the bounds in
        // SizedLruCache.create.
        ImageMemoryCache imageCache = new ImageMemoryCache(5, true);
        engine = new MemoryImageEngine(imageCache);
        engine.setCache(stats);
    }

    /**
     * Created lazily under a lock, so concurrent first calls produce a single instance.
     */
    private static ImageLoader getInstance(){
        synchronized (lock) {
            if ( instance == null ) {
                instance = new ImageLoader();
            }
        }
        return instance;
    }

    /**
     * Loads the image whose url is the view's String tag into the view.
     */
    public static void display(ImageView imageView) {
        display(imageView,-1);
    }

    /**
     * Loads the image whose url is the view's String tag into the view.
     * @param placeHolderResId placeholder shown first, optional, set to -1 to disable
     */
    public static void display(ImageView imageView,int placeHolderResId) {
        if(imageView != null) {
            // Only positive ids are applied, so -1 or 0 leaves the current drawable.
            if(placeHolderResId > 0){
                imageView.setImageResource(placeHolderResId);
            }
            // Passes false as cacheOnDisk.
            ImageLoader.display(imageView,null,false);
        }
    }

    /**
     * Loads the image whose url is the view's String tag into the view; an empty url is used if the tag is not a String.
     */
    public static void display(ImageView imageView, ImageFormat imageFormat, ImageLoadListener loadListener, boolean cacheOnDisk){
         if(imageView != null) {
             String url = (imageView.getTag() instanceof String) ? (String)imageView.getTag() : "";
             load(imageView.getContext(), url, imageFormat, imageView, loadListener, cacheOnDisk);
         }
    }

    /**
     * Loads the image whose url is the view's String tag into the view.
     */
    public static void display(ImageView imageView, ImageLoadListener loadListener, boolean cacheOnDisk) {
        display(imageView, null, loadListener, cacheOnDisk);
    }

    /**
     * Loads the image at the given url and reports it to the listener.
     */
    public static void load(Context context, String url, ImageLoadListener loadListener){
        load(context, url, loadListener, false);
    }

    /**
     * Loads the image at the given url and reports it to the listener.
     */
    public static void  load(Context context, String url, ImageLoadListener loadListener, boolean useThumbnail) {
        load(context, url, null, null, loadListener, useThumbnail);
    }

    /**
     * Loads the image at the given url through the shared engine.
     * @param imageFormat one of JPG,PNG,CIRCLE,GIF; the compress format of bitmap will be determined by this parameter.
     * @param target ImageView for rendering the image, may be null.
     */
    public static void load(Context context, String url, ImageFormat imageFormat, ImageView target, ImageLoadListener loadListener, boolean useThumbnail) {
        ImageLog.verbose("ImageLoader","ImageLoader.loadImage called, url=", url);
        ImageLoader.getInstance().engine.load(context, target, url, imageFormat, loadListener, useThumbnail);
    }
}
