/*
 * Glide module that lowers Glide's default memory limits: applyOptions takes the memory cache and
 * bitmap pool sizes Glide's calculator picks for this device and installs an LRU cache and an LRU
 * pool at 60 percent of each.
 */
package com.iqiyi.vr.common.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class QiyiGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        // For a calculated cache of 10,000,000 bytes the cache gets 6,000,000; the cast drops any
        // fraction.
        builder.setMemoryCache(new LruResourceCache((int) (memoryCacheSize * 0.6)));
        builder.setBitmapPool(new LruBitmapPool((int) (bitmapPoolSize * 0.6)));
    }

    /**
     * No components are registered, so Glide keeps its default loaders and decoders.
     */
    @Override
    public void registerComponents(Context context, Glide registry) {
    }
}
