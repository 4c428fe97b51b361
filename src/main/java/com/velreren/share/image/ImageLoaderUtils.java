package com.velreren.share.image;

import android.content.Context;

import com.velreren.share.debug.DebugLog;
import com.velreren.share.service.ShareManager;

public class ImageLoaderUtils {

    /**
     * Loads an image through the image loader registered on the share manager.
     *
     * @param context      context
     * @param url          image url
     * @param loadCallback load callback
     */
    public static void loadImage(Context context, String url, final ImageLoadCallback loadCallback) {
        ShareManager shareManager = ShareManager.getInstance();
        if (shareManager != null && shareManager.getImageLoader() != null) {
            // The application context is passed so the loader cannot hold on to a caller's
            // activity after it finishes.
            shareManager.getImageLoader().loadImage(context.getApplicationContext(), url, loadCallback);
        } else {
            // With no manager or loader the callback is never invoked, so callers must not wait on
            // it.
            DebugLog.log("ImageLoaderUtils: ", "ShareDelegate is null or not init IImageLoader");
        }
    }

}
