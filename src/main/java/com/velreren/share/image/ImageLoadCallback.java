package com.velreren.share.image;

import android.graphics.Bitmap;

/**
 * Callback for asynchronous image loads started through ImageLoaderUtils.
 */
public interface ImageLoadCallback {
    /**
     * @param url    the image url you passed in.
     * @param result image data in {@code Bitmap}.
     */
    void onImageLoaded(String url, Bitmap result);
}
