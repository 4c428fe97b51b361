/*
 * Holds one registered loader per LoaderType and picks one for each request from its view type and
 * the configuration.
 */
package org.velreren.basecore.image;

import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 选择器策略：
 * 1. SimpleDraweeView 在Fresco可用时使用Fresco
 * 2. 支持Glide的View使用Glide
 * 3. 其余情况Fresco可用时使用Fresco, 否则使用Legacy
 */
public final class LoaderSelector {

    /**
     * Each of the three slots stays null until setLoader fills it, so select can return null.
     */
    private BaseImageLoader legacyLoader;

    private boolean deviceSupported = false;

    private BaseImageLoader frescoLoader, glideLoader;

    private ImageLoaderConfig config;

    public LoaderSelector(ImageLoaderConfig config) {
        this.config = config;
        // checkGlideSupport returns false, so this flag is always false.
        deviceSupported = checkGlideSupport();
    }

    private static boolean checkGlideSupport() {
        return false;
    }

    public void setLoader(BaseImageLoader.LoaderType type, BaseImageLoader loader) {
        switch (type) {
            case LEGACY_LOADER: {
                this.legacyLoader = loader;
                break;
            }
            case FRESCO_LOADER: {
                this.frescoLoader = loader;
                break;
            }
            case GLIDE_LOADER: {
                this.glideLoader = loader;
                break;
            }
        }
    }

    /**
     * Since isGlideViewSupported returns false for every view, the result is the Fresco loader
     * when Fresco is available and the legacy loader otherwise, for a SimpleDraweeView, any other
     * ImageView and a null view alike; any other View type throws IllegalStateException.
     */
    public BaseImageLoader select(ImageRequest request) {
        View view = request.getView();
        BaseImageLoader ret;
        if (view != null) {
            // Tested before ImageView because SimpleDraweeView is itself an ImageView subclass.
            if (view instanceof SimpleDraweeView) {
                ret = isFrescoAvailable() ? frescoLoader
                        :
                        (isGlideViewSupported(view) ? glideLoader : legacyLoader);
            } else if (view instanceof ImageView) {
                ret = isGlideViewSupported(view) ? glideLoader
                        :
                        (isFrescoAvailable() ? frescoLoader : legacyLoader);
            } else {
                if (isGlideViewSupported(view)) {
                    ret = glideLoader;
                } else {
                    throw new IllegalStateException("unsupported view type=" + view.getClass().getName());
                }
            }
        } else {
            ret = isGlideViewSupported(null) ? glideLoader
                    :
                    (isFrescoAvailable() ? frescoLoader : legacyLoader);
        }

        return ret;
    }

    private boolean isFrescoAvailable() {
        // Needs both the config flag and a registered loader, so a disabled flag wins even if a
        // Fresco loader was set.
        return config.isFrescoEnabled() && frescoLoader != null;
    }

    private boolean isGlideViewSupported(View view) {
        return false;
    }
}
