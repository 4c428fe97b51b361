/*
 * Fetches a bitmap for a url and delivers it on the main thread. doLoadIntoView tags the view and
 * answers from the memory cache when it holds a Bitmap; otherwise an EngineTask on the executor
 * reads the disk cache, downloads on a miss, saves to disk and reads the image back.
 * doLoadWithStrategy always goes to the executor without a view. A bitmap that is found is stored
 * in the memory cache, and results are posted through the main handler.
 */
package com.iqiyi.basepay.image.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.iqiyi.basepay.image.AbstractImageLoader;
import com.iqiyi.basepay.image.DiskCache;
import com.iqiyi.basepay.image.ImageExecutor;
import com.iqiyi.basepay.image.ImageHolder;
import com.iqiyi.basepay.image.ImageTask;
import com.iqiyi.basepay.image.MemoryCache;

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
public class ImageEngine extends AbstractImageLoader {

    /**
     * The same value on every disk read and save, so the read after a download finds what was just
     * saved.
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

    public ImageEngine(MemoryCache fetcher) {
        super(fetcher);
    }

    /**
     * The url tag is written first, so if the view is reused for another url before this load
     * ends, the tag check in onTaskResult keeps the stale bitmap off it. A cache hit is still
     * posted, so the listener never runs inside this call.
     */
    @Override
    protected void doLoadIntoView(Context context, ImageView imageView, String url, ImageFormat format, ImageListener listener, boolean animated) {
        if (imageView != null) {
            imageView.setTag(url);
        }
        ImageHolder<?> cached = fetcher.get(url);
        // A cached value that is not a Bitmap is treated as a miss.
        if (cached != null && cached.getValue() instanceof Bitmap) {
            new EngineTask(context, imageView, url, format, listener, false).onTaskResult(cached, true);
            return;
        }
        executor.execute(new EngineTask(context, imageView, url, format, listener, false));
    }

    /**
     * Skips the memory cache and always uses PNG. NETWORK_ONLY skips only the first disk read; the
     * download is still saved to disk and then read back from there.
     */
    @Override
    protected void doLoadWithStrategy(Context ctx, String url, ImageListener listener, boolean animated, LoadStrategy strategy) {
        executor.execute(new EngineTask(ctx, null, url, ImageFormat.PNG, listener, strategy == LoadStrategy.NETWORK_ONLY));
    }

    public class EngineTask extends ImageTask {
        private final Context context;
        private final ImageView imageView;
        private final String url;
        private final ImageFormat format;
        private final ImageListener listener;
        /**
         * True only for the NETWORK_ONLY strategy.
         */
        private final boolean networkOnly;
        private ImageHolder<?> result;

        EngineTask(Context context, ImageView imageView, String url, ImageFormat format, ImageListener listener, boolean networkOnly) {
            this.context = context;
            this.imageView = imageView;
            this.url = url;
            this.format = format == null ? ImageFormat.PNG : format;
            this.listener = listener;
            this.networkOnly = networkOnly;
        }

        @Override
        protected String getTaskKey() {
            // The url plus the view's hash code, or 0 with no view, e.g. "a.png@0"; one url loaded
            // into two views gives two keys.
            return url + "@" + (imageView == null ? 0 : imageView.hashCode());
        }

        @Override
        public Object getTaskTag() {
            return url;
        }

        @Override
        protected ImageHolder<?> getTaskResult() {
            return result;
        }

        @Override
        public void run() {
            // Runs on an executor thread. A disk miss, or a skipped read, triggers a download;
            // only a successful download leads to a second disk read, so a non-null holder is
            // always one the disk cache returned.
            ImageHolder<?> holder = networkOnly ? null : diskCache.loadBitmapFromCache(context, url, format, false, DISK_TYPE);
            if (holder == null && download()) {
                holder = diskCache.loadBitmapFromCache(context, url, format, false, DISK_TYPE);
            }
            // A miss leaves the memory cache unchanged.
            if (holder != null) {
                fetcher.put(url, holder);
            }
            result = holder;
            onTaskResult(holder, false);
        }

        private boolean download() {
            try {
                String target = url;
                // When the app.stub.server property is non-empty, the request is sent to that
                // server with the url's encoded path and query, e.g. path /i/a.png and query w=2
                // give the stub followed by "/i/a.png?w=2", and the url's host goes in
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
                // Any status other than 200, a bitmap that fails to decode, or any exception
                // returns false, and run then reports the miss.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap == null) {
                    return false;
                }
                ImageHolder<Bitmap> holder = new ImageHolder<>();
                holder.setValue(bitmap);
                // A download decodes to a single still bitmap, so a GIF request is stored as PNG.
                diskCache.saveBitmap(context, url, holder, format == ImageFormat.GIF ? ImageFormat.PNG : format, DISK_TYPE);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onTaskResult(final ImageHolder<?> holder, boolean isSyncResult) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null holder or a value that is not a Bitmap leads to onError(-1), and the
                    // view keeps its old image.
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
