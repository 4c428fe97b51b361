/*
 * Loads a share thumbnail for the share library off the main thread. loadImage stores the URL and
 * listener, then submits a Task to the ThreadTaskManager executor. The task fetches the image with
 * Glide into mBitmap and falls back to the bundled logo drawable when the URL is empty or loading
 * fails. When the task completes, onTaskFinish hands mBitmap to the stored listener. The URL,
 * listener and bitmap are instance fields, so each call replaces the values left by the previous
 * one.
 */
package com.iqiyi.vr.common.passport.sharesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.task.Task;
import com.iqiyi.vr.ui.features.other.ThreadTaskManager;
import com.iqiyi.vr.utils.StringUtils;
import com.velreren.share.image.ImageLoadCallback;
import com.velreren.share.service.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class ShareImageLoader implements Task.TaskCallback, ImageLoader {
    private ThreadTaskManager mThreadPool = null;

    private Bitmap mBitmap = null;
    private ImageLoadCallback onImageLoaderListener = null;
    /*  Weak context reference  */
    private WeakReference<Context> mContextRef = null;
    private String mUrl = null;

    public ShareImageLoader(){
        mThreadPool = ThreadTaskManager.getInstance();
    }

    @Override
    public void onTaskFinish(boolean success, Object result) {
        // The listener is notified only when a bitmap exists; a null bitmap leaves it uncalled.
        if(mBitmap != null){
            onImageLoaderListener.onImageLoaded("imgUrl",mBitmap);
        }
    }

    /**
     * Clears the previous weak reference before replacing it, so only the newest context is
     * tracked.
     */
    private void assigneNewRef(Context activity) {

        if (mContextRef != null) {
            mContextRef.clear();
        }
        mContextRef = new WeakReference<>(activity);
    }

    private Context getContextActivity() {
        if (null != mContextRef && mContextRef.get() != null) {
            return mContextRef.get();
        } else {
            return null;
        }
    }

    @Override
    public void loadImage(final Context contextNew, final String mUrl, ImageLoadCallback onImageLoaderListener) {
        assigneNewRef(contextNew);
        // Reading back through the weak reference yields null only if the context was already
        // collected; then nothing is loaded or reported.
        final Context context = getContextActivity();
        if(context != null){
            this.mUrl = mUrl;
            this.onImageLoaderListener = onImageLoaderListener;
            Task task = new Task(
                    "SharedImageLoader:loadImage",
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            if (StringUtils.isNotEmpty(ShareImageLoader.this.mUrl)) {
                                try {
                                    // Integer.MIN_VALUE for width and height asks Glide for the
                                    // original size, and get() blocks this worker thread until the
                                    // bitmap is ready or an exception is thrown.
                                    mBitmap = Glide
                                            .with(context)
                                            .load(ShareImageLoader.this.mUrl).asBitmap()
                                            .centerCrop()
                                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                            .get();
                                } catch (Exception e) {
                                    mBitmap = null;
                                }
                                if (null == mBitmap) {
                                    mBitmap = BitmapFactory.decodeResource(context.getResources(),
                                            R.drawable.logo_128_128);
                                }
                            } else {
                                mBitmap = BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.logo_128_128);
                            }
                            return 0;
                        }
                    }, 0, this);


            mThreadPool.getTaskExecutor().execute(task);
        }

    }
}
