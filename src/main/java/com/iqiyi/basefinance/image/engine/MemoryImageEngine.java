/*
 * Fetches a bitmap for a url and delivers it on the main thread. doLoad tags the view with the url
 * and serves a memory-cache bitmap at once; otherwise a MemoryTask on the executor reads the disk
 * cache, downloads on a miss, saves the download to disk and reads it back from there. A bitmap
 * that is found goes back into the memory cache. notifyResult posts to the main handler, so the
 * view and listener are touched only on the main thread, even on a memory hit.
 */
package com.iqiyi.basefinance.image.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.iqiyi.basefinance.image.AbstractImageLoader;
import com.iqiyi.basefinance.image.DiskCache;
import com.iqiyi.basefinance.image.ImageExecutor;
import com.iqiyi.basefinance.image.ValueHolder;
import com.iqiyi.basefinance.image.ImageTask;
import com.iqiyi.basefinance.image.ImageMemoryCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images from the memory cache, then the disk cache, then the network, and hands the bitmap
 * to the view (if its tag still names the url) and the listener on the main thread.
 */
public class MemoryImageEngine extends AbstractImageLoader {

    /**
     * Passed to every disk load and save, so an image saved after a download is found by the read
     * that follows.
     */
    private static final int DISK_TYPE = 0;

    /**
     * Two core and four maximum threads, a 30-second keep-alive, an unbounded queue, a
     * discard-oldest policy and a map of tasks by key, all handed to ImageExecutor.
     */
    private final ImageExecutor executor = new ImageExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), java.util.concurrent.Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.DiscardOldestPolicy(), new HashMap<String, ImageTask>());
    private final DiskCache diskCache = new DiskCache();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MemoryImageEngine(ImageMemoryCache fetcher) {
        super(fetcher);
    }

    /**
     * The tag is set first so that a newer load into the same view replaces it; a slower, older
     * task then fails the tag check in notifyResult and leaves the view alone. A memory hit still
     * posts through the handler, so the listener is never called inside this method.
     */
    @Override
    protected void doLoad(Context context, ImageView imageView, String url, ImageFormat format, ImageLoadListener listener, boolean needCache) {
        if (imageView != null) {
            imageView.setTag(url);
        }
        // Only a Bitmap value counts as a hit; any other cached value falls through to a
        // background task.
        ValueHolder<?> cached = config.get(url);
        if (cached != null && cached.getValue() instanceof Bitmap) {
            new MemoryTask(context, imageView, url, format, listener, false).notifyResult(cached, true);
            return;
        }
        executor.execute(new MemoryTask(context, imageView, url, format, listener, false));
    }

    public class MemoryTask extends ImageTask {
        private final Context context;
        private final ImageView imageView;
        private final String url;
        private final ImageFormat format;
        private final ImageLoadListener listener;
        /**
         * When true the first disk read is skipped; both constructions in this class pass false.
         */
        private final boolean networkOnly;
        private ValueHolder<?> result;

        MemoryTask(Context context, ImageView imageView, String url, ImageFormat format, ImageLoadListener listener, boolean networkOnly) {
            this.context = context;
            this.imageView = imageView;
            this.url = url;
            this.format = format == null ? ImageFormat.PNG : format;
            this.listener = listener;
            this.networkOnly = networkOnly;
        }

        @Override
        protected String getKey() {
            // The url plus the view's hash code, or 0 without a view, e.g. "a.png@0"; the same url
            // loaded into two views gives two keys.
            return url + "@" + (imageView == null ? 0 : imageView.hashCode());
        }

        @Override
        public Object getTag() {
            return url;
        }

        @Override
        protected ValueHolder<?> getResult() {
            return result;
        }

        @Override
        public void run() {
            // Runs on an executor thread. A disk miss starts a download, and a successful download
            // is followed by a second disk read, so a non-null result always comes from the disk
            // cache.
            ValueHolder<?> holder = networkOnly ? null : diskCache.load(context, url, format, false, DISK_TYPE);
            if (holder == null && download()) {
                holder = diskCache.load(context, url, format, false, DISK_TYPE);
            }
            if (holder != null) {
                config.put(url, holder);
            }
            result = holder;
            notifyResult(holder, false);
        }

        private boolean download() {
            try {
                String target = url;
                // When the app.stub.server property is set and not empty, the request goes to that
                // server with the url's encoded path and query, e.g. path /i/a.png and query w=2
                // give the stub followed by "/i/a.png?w=2", and the url's own host is sent in
                // X-Original-Host.
                String stub = System.getProperty("app.stub.server");
                Uri uri = Uri.parse(url);
                if (stub != null && stub.length() > 0) {
                    target = stub + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                if (stub != null && stub.length() > 0) {
                    connection.setRequestProperty("X-Original-Host", uri.getHost());
                }
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // A status other than 200, a decode that yields null, or any exception makes
                // download return false, and run then reports the miss.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap == null) {
                    return false;
                }
                ValueHolder<Bitmap> holder = new ValueHolder<>();
                holder.setValue(bitmap);
                // A decoded download is one still bitmap, so a GIF request is saved as PNG.
                diskCache.save(context, url, holder, format == ImageFormat.GIF ? ImageFormat.PNG : format, DISK_TYPE);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void notifyResult(final ValueHolder<?> holder, boolean isSyncResult) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null holder or a value that is not a Bitmap calls onError(-1) and leaves
                    // the view unchanged.
                    Bitmap bitmap = holder != null && holder.getValue() instanceof Bitmap ? (Bitmap) holder.getValue() : null;
                    if (bitmap == null) {
                        if (listener != null) {
                            listener.onError(-1);
                        }
                        return;
                    }
                    if (imageView != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                    if (listener != null) {
                        listener.onSuccess(bitmap, url);
                    }
                }
            });
        }
    }
}
