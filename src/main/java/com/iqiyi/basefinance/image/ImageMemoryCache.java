/*
 * Holds decoded images in memory keyed by url, using an LruCache whose capacity and entry sizes
 * are both in kilobytes. Capacity is fixed once at construction from the VM's memory figures,
 * either capped at 3 MB or derived adaptively from free memory. Entries are weighed by their
 * bitmap pixel bytes, and GIFs by frame bitmaps plus encoded bytes.
 */
package com.iqiyi.basefinance.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.iqiyi.basefinance.image.gif.GifImage;

public class ImageMemoryCache {

    private final SizedLruCache<String, ValueHolder<?>> cache;

    public ImageMemoryCache(int memFraction, boolean isAdaptive) {
        cache = SizedLruCache.create(memFraction, isAdaptive);
    }

    /**
     * Returns the value previously stored under the url, or img itself when the url is empty or
     * img is null and nothing is stored.
     */
    public ValueHolder<?> put(String url, ValueHolder<?> img) {
        if (!TextUtils.isEmpty(url) && img != null) {
            return cache.put(url, img);
        }
        return img;
    }

    public ValueHolder<?> get(String url) {
        if (!TextUtils.isEmpty(url)) {
            return cache.get(url);
        }
        return null;
    }

    static class SizedLruCache<K, V> extends LruCache<K, V> {
        private SizedLruCache(int size) {
            super(size);
        }

        /**
         * Sizes are in KB rounded down plus one, so every entry weighs at least 1; a 1000x1000
         * ARGB_8888 bitmap of 4,000,000 bytes weighs 3907.
         */
        @Override
        protected int sizeOf(K key, V value) {
            if (value instanceof Bitmap) {
                return getBitmapSize((Bitmap) value) / 1024 + 1;
            }
            if (value instanceof ValueHolder<?>) {
                return getValueSize((ValueHolder<?>) value) / 1024 + 1;
            }
            return 1;
        }

        public static <K, V> SizedLruCache<K, V> create(int memFraction, boolean isAdaptive)
                throws IllegalArgumentException {
            // Without adaptive sizing, the cache holds at most 3 MB
            final int maxLimit = 3 * 1024;
            // The maximal memory that cache can reserved is 12 MB
            final int maxAdaptiveCache = 12 * 1024;
            // Non-adaptive size is the smaller of max heap in KB and 3072. Adaptive size is
            // (maxMemory - totalMemory) in KB divided by memFraction, clamped to 1024..12288; e.g.
            // fraction 5 with 200 MB free gives 204800/5 = 40960, clamped to 12288.
            int cacheSize;
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            if (maxMemory > maxLimit) {
                cacheSize = maxLimit;
            } else {
                cacheSize = maxMemory;
            }
            if (isAdaptive) {
                if (memFraction <= 0) {
                    throw new IllegalArgumentException("Negative memory fractions are not allowed.");
                }
                // A fraction of 1 is raised to 2, so the cache never claims all free memory.
                if (memFraction < 2) {
                    memFraction = 2; // Not allow a fraction less than this number.
                }
                int freeMemory = (int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / 1024);
                cacheSize = freeMemory / memFraction;
                if (cacheSize < 1024) {
                    cacheSize = 1024;
                }
                if (cacheSize > maxAdaptiveCache) {
                    cacheSize = maxAdaptiveCache;
                }
            }
            return new SizedLruCache<>(cacheSize);
        }

        private static int getBitmapSize(Bitmap bitmap) {
            int byteCount;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                byteCount = bitmap.getByteCount();
                // KitKat and later report the allocated size
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        byteCount = bitmap.getAllocationByteCount();
                    } catch (Exception ex) {
                        // keep getByteCount()
                    }
                }
            } else {
                // Before API 12, the size is computed as row bytes times height.
                byteCount = bitmap.getRowBytes() * bitmap.getHeight();
            }
            return byteCount;
        }

        public static int getValueSize(ValueHolder<?> value) {
            int valueSize = 0;
            if (value != null) {
                Object v = value.getValue();
                if (v != null) {
                    if (v instanceof Bitmap) {
                        valueSize = getBitmapSize((Bitmap) v);
                    } else if (v instanceof GifImage) {
                        try {
                            // A GIF counts its current bitmap twice plus its encoded bytes; if
                            // this throws, the size gathered so far is kept.
                            valueSize += 2 * getBitmapSize(((GifImage) v).getBitmap());
                            valueSize += ((GifImage) v).getBytes().length;
                        } catch (Exception ex) {
                            ImageLog.error("ImageMemoryCache", ex);
                        }
                    }
                }
            }
            return valueSize;
        }
    } // SizedLRUCache
}
