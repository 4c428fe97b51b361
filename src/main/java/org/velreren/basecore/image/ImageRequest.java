/*
 * Immutable description of one image load, created through ImageRequestBuilder2, whose setters
 * each return the builder for chaining and whose build copies every field into a new request.
 * ImageLoaders builds these requests, and LoaderSelector reads the view to choose which loader
 * handles one.
 */
package org.velreren.basecore.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.velreren.basecore.image.BaseImageLoader.ImageLoaderMarker;
import org.velreren.basecore.image.BaseImageLoader.LoadListener;
import org.velreren.basecore.image.BaseImageLoader.LoadStrategy;

public class ImageRequest {

    private final Context context;
    private final LoadListener listener;
    private final String cacheKey;
    private final View view;

    private final int placeholderResId;
    private final int errorResId;

    private final boolean memoryCacheDisabled; //禁用内存缓存

    private final boolean diskCacheDisabled; //禁用硬盘缓存

    private final int loadFlags; //加载的flag

    private final boolean fetchEnabled;

    private final boolean skipDecodeCache; //跳过解析cache

    private final boolean finalized;

    private final LoadStrategy strategy;

    private final ImageLoaderMarker marker;

    /**
     * Package-private, so code outside this package must go through the builder.
     */
    ImageRequest(ImageRequestBuilder2 builder) {
        this.context = builder.context;
        this.cacheKey = builder.cacheKey;
        this.view = builder.view;
        this.listener = builder.listener;
        this.placeholderResId = builder.placeholderResId;
        this.errorResId = builder.errorResId;

        this.memoryCacheDisabled = builder.memoryCacheDisabled;
        this.diskCacheDisabled = builder.diskCacheDisabled;

        this.loadFlags = builder.loadFlags;

        this.fetchEnabled = builder.fetchEnabled;
        this.skipDecodeCache = builder.skipDecodeCache;

        this.finalized = builder.finalized;

        this.strategy = builder.strategy;
        this.marker = builder.marker;
    }

    public Context getContext() {
        return context;
    }

    public LoadListener getListener() {
        return listener;
    }

    /**
     * Never null when built by the builder, since the key starts as "" and setCacheKey skips empty
     * values.
     */
    public String getCacheKey() {
        return cacheKey;
    }

    public View getView() {
        return view;
    }

    /**
     * -1 by default, meaning no placeholder was set.
     */
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public boolean isFetchEnabled() {
        return fetchEnabled;
    }

    /**
     * FULL_FETCH unless the builder's setStrategy changed it.
     */
    public LoadStrategy getLoadStrategy(){
        return strategy;
    }

    public static class ImageRequestBuilder2 {

        private Context context;
        private String cacheKey = "";
        private View view;

        private int placeholderResId = -1;
        private int errorResId = -1;

        private LoadListener listener;

        private boolean memoryCacheDisabled = false;
        private boolean diskCacheDisabled = false;

        private int loadFlags = 0;

        private boolean fetchEnabled = false;

        private boolean skipDecodeCache = false;

        private boolean finalized = false;

        private LoadStrategy strategy = LoadStrategy.FULL_FETCH; //默认加载策略

        private ImageLoaderMarker marker;

        /**
         * Any Context is stored as given; unlike the loaders, nothing here switches to the
         * application context.
         */
        public ImageRequestBuilder2 setContext(Context c) {
            this.context = c;
            return this;
        }

        public ImageRequestBuilder2 setCacheKey(String url) {
            // Null or empty input keeps the previous key, so setCacheKey(null) after a real key
            // does not clear it.
            if (!TextUtils.isEmpty(url)) {
                cacheKey = url;
            }
            return this;
        }

        public ImageRequestBuilder2 setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public ImageRequestBuilder2 setFetchEnabled(boolean fetchAnimateImage) {
            this.fetchEnabled = fetchAnimateImage;
            return this;
        }

        /**
         * Sets a flag that cannot be turned off again on this builder.
         */
        public ImageRequestBuilder2 markFinalized() {
            this.finalized = true;
            return this;
        }

        /**
         * Null is stored as given, replacing the FULL_FETCH default.
         */
        public ImageRequestBuilder2 setStrategy(LoadStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public ImageRequestBuilder2 setListener(LoadListener listener) {
            this.listener = listener;
            return this;
        }

        public ImageRequestBuilder2 setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * The builder can be reused; each build takes a snapshot of its current values into a
         * separate request.
         */
        public ImageRequest build() {
            return new ImageRequest(this);
        }

    }


}
