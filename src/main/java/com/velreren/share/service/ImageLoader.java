/*
 * Contract for loading an image from a URL and reporting the result through an ImageLoadCallback.
 * ShareManager supplies the configured loader.
 */
package com.velreren.share.service;

import android.content.Context;

import com.velreren.share.image.ImageLoadCallback;

public interface ImageLoader {
    public void loadImage(Context context, String url, ImageLoadCallback callBack);
}
