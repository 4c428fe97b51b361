/*
 * In-memory LRU cache of ImageHolder values keyed by string, with capacity and entry sizes
 * measured in kilobytes. The capacity is fixed at construction from heap figures. It is either a
 * share of the heap not yet allocated, clamped between 1 and 12 MiB, or the smaller of 3 MiB and
 * the maximum heap. put and get ignore empty keys.
 */
package com.iqiyi.basepay.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.iqiyi.basepay.image.gif.GifImage;
import com.iqiyi.basepay.util.StringUtils;

public class MemoryCache {
    private final BitmapLruCache<String, ImageHolder<?>> cache;

    static class BitmapLruCache<K, V> extends LruCache<K, V> {
        private BitmapLruCache(int maxSizeKb) {
            super(maxSizeKb);
        }

        // Entry size in KB
        @Override
        protected int sizeOf(K k, V v) {
            // Values stored here are ImageHolders, so the middle branch applies. The +1 keeps
            // every entry at least 1 KB; for example, a 100x100 ARGB_8888 bitmap (40000 bytes)
            // counts 39 + 1 = 40.
            return v instanceof Bitmap ? (getBitmapSize((Bitmap) v) / 1024) + 1 : v instanceof ImageHolder ? (getValueSize((ImageHolder) v) / 1024) + 1 : 1;
        }

        /**
         * Fraction 1 is treated as 2. With fraction 5, a 256 MiB max heap with 56 MiB allocated
         * leaves 204800 KB; a fifth is 40960 KB, clamped to 12288. When useFreeMemory is false the
         * fraction is ignored.
         */
        public static <K, V> BitmapLruCache<K, V> create(int fraction, boolean useFreeMemory) throws IllegalArgumentException {
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int maxSizeKb = 3072;
            if (maxMemory <= 3072) {
                maxSizeKb = maxMemory;
            }
            if (useFreeMemory) {
                if (fraction <= 0) {
                    throw new IllegalArgumentException("Negative memory fractions are not allowed.");
                } else if (fraction < 2) {
                    maxSizeKb = ((int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / 1024)) / 2;
                } else {
                    maxSizeKb = ((int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / 1024)) / fraction;
                }
                if (maxSizeKb < 1024) {
                    maxSizeKb = 1024;
                }
                if (maxSizeKb > 12288) {
                    maxSizeKb = 12288;
                }
            }
            return new BitmapLruCache<>(maxSizeKb);
        }

        private static int getBitmapSize(Bitmap bitmap) {
            // Takes the most exact byte count each API level offers: the allocation size on 19+,
            // which can exceed the pixel size for reused bitmaps, byteCount on 12+, and row bytes
            // times height before that.
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    return bitmap.getAllocationByteCount();
                } catch (Exception e) {
                    return bitmap.getByteCount();
                }
            } else if (Build.VERSION.SDK_INT >= 12) {
                return bitmap.getByteCount();
            } else {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        }

        public static int getValueSize(ImageHolder imageHolder) {
            int size = 0;
            if (imageHolder == null) {
                return 0;
            }
            Object value = imageHolder.getValue();
            if (value == null) {
                return 0;
            }
            if (value instanceof Bitmap) {
                return getBitmapSize((Bitmap) value);
            }
            if (value instanceof GifImage) {
                try {
                    // A GIF counts twice its current frame's bitmap plus its encoded bytes; if
                    // reading the data throws, the bitmap part already computed is returned.
                    size = getBitmapSize(((GifImage) value).getBitmap()) * 2;
                    return ((GifImage) value).getData().length + size;
                } catch (Exception e) {
                    Logger.error("ImageMemoryCache", e);
                    return size;
                }
            }
            return 0;
        }
    }

    public MemoryCache(int fraction, boolean useFreeMemory) {
        this.cache = BitmapLruCache.create(fraction, useFreeMemory);
    }

    public ImageHolder<?> put(String key, ImageHolder<?> imageHolder) {
        // An empty key or null holder is not stored, and the holder itself is returned; otherwise
        // the return is the value previously held under the key, or null.
        return (StringUtils.isEmpty(key) || imageHolder == null) ? imageHolder : this.cache.put(key, imageHolder);
    }

    public ImageHolder<?> get(String key) {
        return StringUtils.isEmpty(key) ? null : this.cache.get(key);
    }
}
