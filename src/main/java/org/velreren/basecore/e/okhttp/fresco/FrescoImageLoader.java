/*
 * Loads images through Fresco's pipeline, with OkHttp as the network layer. initFresco must run
 * once through init before any load. Each request passes through doLoad, which tags the view with
 * the normalized URL and applies a placeholder. A SimpleDraweeView without a listener gets a
 * Drawee controller. Everything else goes through a memory lookup and then a DataSubscriber on a
 * private two-thread executor. That subscriber copies the decoded bitmap, posts it to the main
 * thread, checks the view's tag before setting the bitmap, and reports to the listener and the
 * tracker.
 */
package org.velreren.basecore.e.okhttp.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import okhttp3.OkHttpClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

import org.velreren.basecore.image.BaseImageLoader;
import org.velreren.basecore.image.ImageLoaderConfig;
import org.velreren.basecore.image.ImageLog;
import org.velreren.basecore.image.ImageRequest;
import org.velreren.basecore.image.okhttp.legacy.ImageDecodeExecutor;

/**
 * to load image by Fresco
 */
public class FrescoImageLoader extends BaseImageLoader {

    /**
     * Two background-priority threads that receive DataSource callbacks for the subscriber path.
     */
    private final Executor executor;
    private final OkHttpClient client;
    /**
     * Caches the looked-up class of the custom Drawee view for every instance. It stays null while
     * the lookup fails, so later calls try again.
     */
    private static Class<?> cachedDraweeViewClass = null;

    /**
     * Turns a finished pipeline result into one Bitmap. It holds the view only weakly, so a
     * pending load never keeps a discarded view alive.
     */
    private static class BitmapSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
        /**
         * Shared by all subscribers so that view updates and listener calls always run on the main
         * thread.
         */
        static Handler mainHandler = new Handler(Looper.getMainLooper());
        WeakReference<ImageView> viewRef = null;
        LoadListener listener = null;
        String url = "";

        BitmapSubscriber(ImageView view, String url, LoadListener listener) {
            if (view != null) {
                this.viewRef = new WeakReference<>(view);
            }
            this.listener = listener;
            this.url = url;
        }

        @Override
        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // Intermediate results, such as progressive scans, are ignored, and only the final
            // result is handled.
            if (!dataSource.isFinished()) {
                return;
            }
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            CloseableReference<Bitmap> previewReference = null;

            Bitmap loadedBitmap = null;
            // A still image yields its bitmap directly, and an animated image yields only its
            // preview frame. Any other image type leaves the bitmap null, which is then reported
            // as an error.
            if (imageReference != null && imageReference.get() instanceof CloseableBitmap) {
                loadedBitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
            } else if (imageReference != null && imageReference.get() instanceof CloseableAnimatedImage) {
                previewReference = ((CloseableAnimatedImage) imageReference.get()).getImageResult().getPreviewBitmap();
                if (previewReference != null) {
                    loadedBitmap = previewReference.get();
                }
            }

            // The references are closed once postBitmap returns, so the pipeline can reuse the
            // bitmap's memory. This is why postBitmap must copy it first.
            try {
                postBitmap(loadedBitmap);
            } finally {
                CloseableReference.closeSafely(imageReference);
                CloseableReference.closeSafely(previewReference);
            }

        }

        protected void postBitmap(final Bitmap loadedBitmap) {
            if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                // The copy outlives the closed references and is the bitmap delivered on the main
                // thread.
                final Bitmap copyOfLoadedBitmap = loadedBitmap.copy(loadedBitmap.getConfig(), loadedBitmap.isMutable());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBitmapReady(copyOfLoadedBitmap);
                    }
                });

            } else {
                // A missing or recycled bitmap is reported with no cause, which gives error code
                // 2.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportError(null);
                    }
                });
            }
        }

        protected void onBitmapReady(final Bitmap loadedBitmap) {
            if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                if (viewRef != null && viewRef.get() != null) {
                    ImageView imageView = viewRef.get();
                    // The view is updated only if its tag still equals this URL. When a view is
                    // reused for a newer request, doLoad retags it, so a late result for the old
                    // URL is skipped, but the listener is still told.
                    if (imageView != null && imageView.getTag() instanceof String && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(loadedBitmap);
                    }
                }
                if (listener != null) {
                    listener.onSuccess(loadedBitmap, url);
                }
            } else {
                if (listener != null) {
                    // Reached only when the bitmap became null or was recycled between posting and
                    // running.
                    listener.onError(-3);
                }
            }

        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            final DataSource<?> fdataSource = dataSource;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The failure cause is read on the main thread inside the posted task, not on
                    // the executor thread.
                    reportError(fdataSource.getFailureCause());
                }
            });

        }

        protected void reportError(Throwable t) {
            if (listener != null) {
                // Reports code 3 when a failure cause is present and code 2 otherwise.
                listener.onError(t != null ? 3 : 2);
            }
        }
    }

    public FrescoImageLoader(ImageDecodeExecutor decodeExecutor, OkHttpClient client) {
        super(decodeExecutor);
        this.client = client;
        this.executor = Executors.newFixedThreadPool(2, new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND));
    }

    /**
     * Looks the class up by name under the class lock and caches the result. The unlocked read
     * means that after a successful lookup, later calls return the cached class without locking.
     */
    private Class<?> getDraweeViewClass() {
        Class<?> ret = null;
        if (cachedDraweeViewClass != null) {
            ret = cachedDraweeViewClass;
        } else {
            synchronized (FrescoImageLoader.class) {
                try {
                    cachedDraweeViewClass = Class.forName("org.velreren.basecore.widget.QiyiDraweeView");
                } catch (ClassNotFoundException e) {
                    ImageLog.error("FrescoImageLoaderImpl", "cannot find class " , "org.velreren.basecore.widget.QiyiDraweeView");
                }
                ret = cachedDraweeViewClass;
            }
        }
        return ret;
    }

    @Override
    public synchronized void init(ImageLoaderConfig config) {
        super.init(config);
        // The Fresco setup is static and runs once per process, however many loaders call init.
        initFresco(config.getContext(), this.client, config.getSecondarySslSocketFactory());
    }

    public static synchronized void initFresco(Context context, OkHttpClient client, SSLSocketFactory sslSocketFactory) {
        // Later calls after a successful setup do nothing. If setup throws, the error is logged,
        // Fresco stays uninitialized, and the next call tries again.
        if (!Fresco.hasBeenInitialized()) {
            try {
                FLog.setMinimumLoggingLevel(ImageLog.getLogLevel());
                Set<RequestListener> listeners = new HashSet<>();
                listeners.add(new RequestLoggingListener());
                // When a secondary SSL socket factory is configured, network fetches go through
                // the fetcher that retries once after an SSL failure.
                OkHttpNetworkFetcher fetcher = sslSocketFactory != null ? new SslFallbackNetworkFetcher(client, sslSocketFactory)
                        : new OkHttpNetworkFetcher(client);
                Fresco.initialize(context, ImagePipelineConfig
                        .newBuilder(context)
                        .setRequestListeners(listeners)
                        .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                        .setNetworkFetcher(fetcher)
                        .setDownsampleEnabled(true)
                        .build());
            } catch (Throwable t) {
                ImageLog.error("FrescoImageLoaderImpl", "fresco init failed with exception" );
            }
        }
    }

    @Override
    protected void doLoadIntoView(Context context, ImageView view, String imageUrl, LoadListener listener, boolean isFullQuality) {
        tracker.markStart(imageUrl, 512);
        ImageLog.info("FrescoImageLoaderImpl", "loadImageImpl(), image loaded by fresco loader, url=", imageUrl );
        // A view load always uses FULL_FETCH, and its quality flag travels as the request's
        // fetch-enabled flag.
        ImageRequest imageRequest = new ImageRequest.ImageRequestBuilder2()
                .setContext(context).setCacheKey(imageUrl)
                .setListener(listener).setStrategy(LoadStrategy.FULL_FETCH)
                .setFetchEnabled(isFullQuality).setView(view).build();
        doLoad(imageRequest);
    }

    @Override
    protected void doLoadWithStrategy(Context context, String imageUrl, LoadListener listener,
            boolean isFullQuality, LoadStrategy fetchLevel) {
        ImageLog.info("FrescoImageLoaderImpl", "fetchBitmapRawDataImpl(), url=", imageUrl, ", isFullQuality=", isFullQuality, ", fetchLevel=", fetchLevel.name() );
        ImageRequest imageRequest = new ImageRequest.ImageRequestBuilder2()
                .setContext(context).setCacheKey(imageUrl)
                .setListener(listener).setFetchEnabled(isFullQuality)
                .setStrategy(fetchLevel).build();
        doLoad(imageRequest);
    }

    @Override
    protected void doLoad(ImageRequest imgRequest) {
        View view = imgRequest.getView();
        // Rewrites the request key into a URI that Fresco accepts, and this rewritten form is used
        // as the view tag, the memory key and the tracker key.
        String imageUrl = normalizeUrl(imgRequest.getCacheKey());
        LoadListener listener = imgRequest.getListener();
        boolean isFullQuality = imgRequest.isFetchEnabled();
        LoadStrategy fetchLevel = imgRequest.getLoadStrategy();
        int placeholderId = imgRequest.getPlaceholderResId();

        if (view != null) {
            // Tagging happens before any work starts, so a result for an earlier URL fails the tag
            // check in onBitmapReady.
            view.setTag(imageUrl);
        }

        applyPlaceholder(view, placeholderId);

        // A listener forces the subscriber path even for a Drawee view, because only that path
        // delivers a Bitmap to the listener. A null view also goes this way, cast as a null
        // ImageView.
        if (listener == null && view instanceof SimpleDraweeView) {
            loadIntoDraweeView((SimpleDraweeView) view, Uri.parse(imageUrl), isFullQuality, fetchLevel);
        } else {
            loadIntoImageView((ImageView) view, Uri.parse(imageUrl), listener, isFullQuality, fetchLevel);
        }
    }

    private String normalizeUrl(String imageUrl) {
        String normalizedUrl = imageUrl;
        if (imageUrl.startsWith("/")) {
            File file = new File(imageUrl);
            if (file.exists() && file.isFile()) {
                normalizedUrl = Uri.fromFile(file).toString();
            }
        } else if (imageUrl.startsWith("android.resource://")) {
            Uri uri = Uri.parse(imageUrl);
            normalizedUrl = new Uri.Builder().scheme("res").authority(uri.getAuthority())
                    .path(uri.getPath()).build().toString();
        }
        return normalizedUrl;
    }

    private void applyPlaceholder(View view, int placeholderResId) {
        // Resource id 0 or below means no placeholder.
        if (view != null && placeholderResId > 0) {
            if (view instanceof SimpleDraweeView) {
                SimpleDraweeView draweeView = (SimpleDraweeView) view;
                GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                hierarchy.setPlaceholderImage(placeholderResId);
                draweeView.setHierarchy(hierarchy);
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(placeholderResId);
            }
        }
    }

    private void loadIntoDraweeView(SimpleDraweeView draweeView, Uri targetUrl, boolean isFullQuality, LoadStrategy fetchLevel) {
        ImageLog.info("FrescoImageLoaderImpl", "loadImageInternal(), this is a SimpleDraweeView, " , draweeView.getClass().getName() , ", url=", targetUrl );
        Class<?> draweeViewClazz = getDraweeViewClass();
        // Views of the looked-up class, or its subclasses, load the URI through their own
        // setImageURI and skip the controller built below, along with its tracker calls.
        if (draweeViewClazz != null && draweeViewClazz.isInstance(draweeView)) {
            ImageLog.verbose("FrescoImageLoaderImpl", "loadImageInternal(), this is a QiyiDraweeView or subclass" );
            draweeView.setImageURI(targetUrl);
        } else {
            // Kept as the tracker key so that markEnd matches the key given to markStart in
            // doLoadIntoView.
            final String cacheKey = targetUrl.toString();
            ControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    handleFinalImageSet(id, (ImageInfo) imageInfo, animatable);
                }

                public void handleFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (animatable != null) {
                        // Animated images start playing as soon as they are set.
                        animatable.start();
                    }
                    tracker.markEnd(cacheKey, true, 512);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    tracker.markEnd(cacheKey, false, 512);
                    ImageLog.error("FrescoImageLoaderImpl", "loadImageInternal() onFailure url=", cacheKey, throwable );
                }
            };

            // Progressive rendering is enabled only when the URI string ends in ".jpg".
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(targetUrl)
                    .setResizeOptions(buildResizeOptions(draweeView, isFullQuality))
                    .setProgressiveRenderingEnabled(cacheKey.endsWith(".jpg"))
                    .setImageDecodeOptions(
                            ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build()
                    );
            // NETWORK_ONLY bypasses Fresco's disk cache for this request.
            if (fetchLevel == LoadStrategy.NETWORK_ONLY) {
                builder = builder.disableDiskCache();
            }
            // Passing the old controller lets Fresco reuse it for the new request.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(builder.build())
                    .setControllerListener(listener)
                    .setOldController(draweeView.getController())
                    .build();
            draweeView.setController(controller);
        }
    }

    private void loadIntoImageView(ImageView imageView, Uri targetUrl, LoadListener listener,
            boolean isFullQuality, LoadStrategy fetchLevel) {
        if (imageView == null) {
            ImageLog.info("FrescoImageLoaderImpl", "loadImageWithDataSubscribers(), this has a listener and no view, url=", targetUrl );
        } else {
            ImageLog.info("FrescoImageLoaderImpl", "loadImageWithDataSubscribers(), this is a view, ", imageView.getClass().getName() );
        }
        final String imageUrl = targetUrl.toString();

        // A hit in the inherited memory store is delivered synchronously on the calling thread,
        // with no pipeline request and no tracker end mark.
        Bitmap bmp = fetcher.get(imageUrl);
        if (bmp != null && !bmp.isRecycled()) {
            if (imageView != null) {
                imageView.setImageBitmap(bmp);
            }
            if (listener != null) {
                listener.onSuccess(bmp, imageUrl);
            }
            ImageLog.debug("FrescoImageLoaderImpl", "loadImageWithDataSubscribers() ImageMemoryCache hit, key=", imageUrl );
            return;
        }

        DataSubscriber ds = new BitmapSubscriber(imageView, imageUrl, listener) {
            @Override
            protected void onBitmapReady(Bitmap loadedBitmap) {
                if (loadedBitmap != null) {
                    // Stores the main-thread copy under the normalized URL, so the next request
                    // for it is answered by the lookup above.
                    fetcher.put(imageUrl, loadedBitmap);
                }
                super.onBitmapReady(loadedBitmap);
                // Marked on the main thread after the view and listener have been updated, with
                // success meaning a non-null bitmap.
                tracker.markEnd(url, loadedBitmap != null, 512);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onFailureImpl(dataSource);
                tracker.markEnd(url, false, 512);
                ImageLog.error("FrescoImageLoaderImpl", "loadImageWithDataSubscribers() onFailure url=", imageUrl, dataSource.getFailureCause() );
            }
        };

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(targetUrl)
                .setResizeOptions(buildResizeOptions(imageView, isFullQuality))
                .setProgressiveRenderingEnabled(false)
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build());
        if (fetchLevel == LoadStrategy.NETWORK_ONLY) {
            builder = builder.disableDiskCache();
        }
        com.facebook.imagepipeline.request.ImageRequest imageRequest = builder.build();
        DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
        // Callbacks arrive on the private executor, and BitmapSubscriber moves the results to the
        // main thread.
        dataSource.subscribe(ds, executor);
    }

    private ResizeOptions buildResizeOptions(ImageView imageView, boolean isFullQuality) {
        ResizeOptions ro;
        if (imageView == null) {
            // Without a view, full quality resizes to the screen size. Otherwise the width is the
            // screen width, with a height of 1 and a maximum bitmap size of 1280 × 300 = 384000.
            ro = isFullQuality ? new ResizeOptions(displayMetrics.widthPixels, displayMetrics.heightPixels)
                    : new ResizeOptions(displayMetrics.widthPixels, 1, 1280.0f * 300.0f);
        } else {
            // Without a positive layout size or an API 16+ max size, the dimensions start
            // unbounded.
            int targetWidth = Integer.MAX_VALUE, targetHeight = Integer.MAX_VALUE;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (Build.VERSION.SDK_INT >= 16) {
                targetWidth = imageView.getMaxWidth();
                targetHeight = imageView.getMaxHeight();
            }
            // A positive layout width wins. For example, a width of 200 gives 200, while
            // MATCH_PARENT (-1) falls back to the max width capped at the screen width.
            if (params != null && params.width > 0) {
                targetWidth = params.width;
            } else if (targetWidth > displayMetrics.widthPixels) {
                targetWidth = displayMetrics.widthPixels;
            }
            if (params != null && params.height > 0) {
                targetHeight = params.height;
            } else if (targetHeight > displayMetrics.heightPixels) {
                targetHeight = 1;
            }
            ro = new ResizeOptions(targetWidth, targetHeight);
        }
        return ro;
    }
}
