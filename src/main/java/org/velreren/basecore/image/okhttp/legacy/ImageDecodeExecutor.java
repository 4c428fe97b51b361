package org.velreren.basecore.image.okhttp.legacy;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes pictures on a small pool of threads and keeps decoded bitmaps in a memory cache (an
 * eighth of the heap) keyed by url.
 */
public class ImageDecodeExecutor {
    private final ExecutorService executor;
    private final LruCache<String, Bitmap> cache;

    /**
     * With memoryCacheEnabled false the cache stays null. Then get always returns null and put
     * does nothing.
     */
    public ImageDecodeExecutor(int threadCount, boolean memoryCacheEnabled) {
        executor = Executors.newFixedThreadPool(threadCount);
        // The budget is in bytes because sizeOf counts bitmap bytes. With a 256 MB heap limit,
        // about 32 MB of bitmaps stay cached before the least recently used ones are evicted.
        cache = memoryCacheEnabled ? new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        } : null;
    }

    public Bitmap get(String url) {
        return cache == null || url == null ? null : cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        if (cache != null && url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
