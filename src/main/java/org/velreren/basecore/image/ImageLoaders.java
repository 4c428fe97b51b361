/*
 * Static entry point for image loading: initialize must run first, building the LoaderSelector and
 * registering the legacy loader plus, per config, Glide and Fresco loaders that share one decode
 * executor, one OkHttpClient and the static tracker. Afterwards displayImage, loadImage and
 * submitRequest each build or take an ImageRequest, let the selector choose a loader and delegate
 * to it. Calling them before initialize fails with a NullPointerException on the unset selector.
 */
package org.velreren.basecore.image;

import android.content.Context;
import android.widget.ImageView;

import okhttp3.OkHttpClient;

import org.velreren.basecore.e.okhttp.fresco.FrescoImageLoader;
import org.velreren.basecore.image.okhttp.glide.GlideImageLoader;
import org.velreren.basecore.image.okhttp.legacy.ImageDecodeExecutor;
import org.velreren.basecore.image.okhttp.legacy.LegacyImageLoader;

public class ImageLoaders {
    private static LoaderSelector selector;

    /**
     * Single tracker handed to every loader so all timings land in one place.
     */
    public static final ImageLoadTracker tracker = new ImageLoadTracker();

    public static void initialize(ImageLoaderConfig config) {
        // The selector is created before any loader exists, and each setLoader call below fills
        // one of its slots.
        selector = new LoaderSelector(config);

        ImageDecodeExecutor decodeExecutor = new ImageDecodeExecutor(5, true);
        OkHttpClient httpClient = OkHttpClientFactory.getOrCreateClient(config);
        // Registered unconditionally, so the selector always has the legacy loader as a fallback.
        BaseImageLoader legacyLoader = new LegacyImageLoader(decodeExecutor, httpClient);
        legacyLoader.setTracker(tracker);
        legacyLoader.init(config);
        selector.setLoader(BaseImageLoader.LoaderType.LEGACY_LOADER, legacyLoader);

        if (config.isGlideEnabled()) {
            BaseImageLoader glideLoader = new GlideImageLoader(decodeExecutor, httpClient);
            glideLoader.setTracker(tracker);
            glideLoader.init(config);
            selector.setLoader(BaseImageLoader.LoaderType.GLIDE_LOADER, glideLoader);
        }

        // With the builder defaults Fresco is on and Glide off, so normally only the legacy and
        // Fresco loaders are registered.
        if (config.isFrescoEnabled()) {
            BaseImageLoader frescoLoader = new FrescoImageLoader(decodeExecutor, httpClient);
            frescoLoader.setTracker(tracker);
            frescoLoader.init(config);
            selector.setLoader(BaseImageLoader.LoaderType.FRESCO_LOADER, frescoLoader);
        }
    }

    /**
     * 只初始化Fresco
     */
    @Deprecated
    public static void initializeLegacy(Context context) {
        ImageLoaderConfig imgLoaderConfig =
                new ImageLoaderConfig.ConfigBuilder(context).setFrescoEnabled(true).build();

        // Always true because the builder line above enables Fresco; this path creates no
        // selector, so the other methods here still need initialize.
        if (imgLoaderConfig.isFrescoEnabled()) {
            OkHttpClient httpClient = OkHttpClientFactory.getOrCreateClient(imgLoaderConfig);
            FrescoImageLoader.initFresco(context, httpClient, null);
        }
    }

    /**
     * 只通过view的tag中String类型的值来设置imageView的显示
     *
     * @param imageView imageView和imageView.tag必须非null
     */
    public static void displayImage(ImageView imageView) {
        displayImageWithResId(imageView, -1);
    }

    /**
     * 只通过view的tag中String类型的值来设置imageView的显示
     *
     * @param imageView  imageView和imageView.tag必须非null
     * @param resourceId 正在加载的图片资源id
     */
    public static void displayImageWithResId(ImageView imageView, int resourceId) {
        if (null == imageView) {
            return;
        }

        // Only positive ids are shown as a placeholder; displayImage passes -1 to skip it.
        if (resourceId > 0) {
            imageView.setImageResource(resourceId);
        }

        // A tag that is not a String leaves the key empty; setCacheKey ignores an empty value, so
        // the request keeps the builder's empty default.
        String url = "";
        if (imageView.getTag() instanceof String) {
            url = (String) imageView.getTag();
        }
        ImageRequest req = new ImageRequest.ImageRequestBuilder2()
                .setContext(imageView.getContext())
                .setCacheKey(url)
                .setListener(null)
                .setFetchEnabled(false)
                .setPlaceholderResId(resourceId)
                .setView(imageView)
                .build();

        // Goes to the chosen loader's doLoad, unlike loadImageWithStrategy, which calls load.
        submitRequest(req);
    }

    /**
     * 默认情况下使用网络加载策略，图片结果从listener.onSuccess返回
     */
    public static void loadImage(Context context, String url, boolean fetchAnimateImage, BaseImageLoader.LoadListener loadListener) {
        loadImageWithStrategy(context, url, fetchAnimateImage, loadListener, BaseImageLoader.LoadStrategy.NETWORK_ONLY);
    }

    /**
     * 使用指定的加载策略加载图片，图片结果从listener.onSuccess返回
     */
    public static void loadImageWithStrategy(Context context, String url, boolean fetchAnimateImage,
                                             BaseImageLoader.LoadListener loadListener, BaseImageLoader.LoadStrategy strategy) {
        // This request only steers loader selection: with no view it gets Fresco when available
        // and the legacy loader otherwise, and the strategy is passed to load separately rather
        // than stored in it.
        ImageRequest request = new ImageRequest.ImageRequestBuilder2().setContext(context).setCacheKey(url)
                .setFetchEnabled(fetchAnimateImage).setListener(loadListener).build();

        BaseImageLoader loader = selector.select(request);
        // A null loader means no matching loader was registered, and the call then does nothing.
        if (loader != null) {
            loader.load(context, url, loadListener, fetchAnimateImage, strategy);
        }
    }

    /**
     * 提交图片加载请求
     *
     * @param request 最终的请求
     */
    public static void submitRequest(ImageRequest request) {
        BaseImageLoader loader = selector.select(request);
        if (loader != null) {
            loader.doLoad(request);
        }
    }

}
