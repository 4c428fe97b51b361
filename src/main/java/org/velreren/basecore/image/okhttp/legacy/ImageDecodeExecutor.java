package org.velreren.basecore.image.okhttp.legacy;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the decoded pictures of the image loaders in memory, up to a number of them.
 */
public class ImageDecodeExecutor {

    private final LruCache<String, Bitmap> cache;

    public ImageDecodeExecutor(int maxEntries, boolean unused) {
        cache = new LruCache<>(Math.max(1, maxEntries));
    }

    public Bitmap get(String url) {
        return url == null ? null : cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
