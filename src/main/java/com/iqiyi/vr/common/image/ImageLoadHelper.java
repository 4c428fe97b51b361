/*
 * Loads images through Glide, either into an ImageView or into a Bitmap callback. Callers describe
 * a load with an ImageRequest. The album helpers first resolve a picture URL through
 * ImageUrlUtils, store it in the request with layout Default, and hand the request to load. load
 * checks that the request and its host are still usable, picks the Glide request manager, appends
 * the layout's size suffix, stacks a scale transform and a corner or effect transform, sets the
 * placeholder and starts the load. loadWithCallback shares the same transform and placeholder
 * helpers.
 */
package com.iqiyi.vr.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.tvapi.wrapper.albums.UIAlbumAbstractQixiu;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

import java.util.ArrayList;
import java.util.List;

public class ImageLoadHelper {

    /**
     * Reports only whether a load from load or the album helpers succeeded; no image is passed.
     * The album helpers also call it with false when no URL resolves.
     */
    public interface LoadCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * Receives the decoded bitmap from loadWithCallback, or false with a null bitmap when Glide
     * reports a failure.
     */
    public interface BitmapCallback {
        void onBitmap(boolean isSuccess, Bitmap bitmap);
    }

    /**
     * Selects which album picture field ImageUrlUtils reads and which size suffix goes into the
     * URL; Default adds no suffix at all.
     */
    public enum PicLayout {
        Default, //默认
        LargeLandscape, //大横版
        Landscape, //横版
        SmallLandscape, //小横版
        Portrait, //竖版
        Landscape_280x160, //284x160
        Square, //方形
        SquareSmall,//小方形
        LargeLandscapeDefault, //大横版逻辑同默认
        LandscapeDefault, //横版逻辑同默认
        PortraitDefault, //竖版逻辑同默认
        SquareDefault, //方形逻辑同默认
        LargeLandscapeVerticalForRecommend, //横版推荐位垂直屏
        LargeLandscapeVerticalForTopic, // 大横版
        LargeLandscapeVertical, //大横版垂直屏
        LandscapeVertical, //横版垂直屏
        PortraitVertical, //竖版垂直屏
        SquareVertical, //方形垂直屏
        tvPicPortait, //tvPic竖版图片
        QixiuRecommendLandscape,//奇秀推荐位横版图片
        QixiuRecommendPortrait,//奇秀推荐位竖版图
        QixiuRecommendSquare,//奇秀推荐位方图
        QixiuListPagePortrait,//奇秀列表页竖版图
        QixiuListPageLandscape,//奇秀列表页横版图
        QixiuListPageSquare,//奇秀列表页方图
        Pano_4k,
        Pano_2k,
        TopicDetailPic
    }

    /**
     * None adds no scale transform, so only the TransformType effect, if any, applies.
     */
    public enum ScaleType {
        None,
        CenterCrop,
        FitCenter
    }

    /**
     * Each value maps to one transformation in createRoundTransform. Some values also map to a
     * rounded placeholder with a fixed dp radius in applyPlaceholderAndTransform. None adds
     * neither.
     */
    public enum TransformType {
        None,
        RoundConor,
        RoundConor4dp,
        GameRoundConorSmall,
        GameRoundConor14,
        GameRoundConorMiddle,
        GameRoundConorLarge,
        HalfRoundConor,
        GaussianBlur,
        Circle
    }

    /**
     * Holds everything one load needs. The album helpers overwrite url and layout in place, so a
     * request reused after an album load keeps the resolved URL and layout Default.
     */
    public static class ImageRequest {
        Context context;
        String url;
        ImageView imageView;
        PicLayout layout;
        int placeholderRes = 0;
        int errorRes = 0;
        LoadCallback loadCallback = null;
        TransformType transformType = TransformType.None;
        Fragment fragment;
        ScaleType scaleType;
        /**
         * Width and height start at 0 and go only to the fixed-radius round transforms; other
         * transform types ignore them.
         */
        private int width = 0;
        private int height = 0;

        /**
         * This constructor sets the scale type to CenterCrop; use the other constructor for None
         * or FitCenter.
         */
        public ImageRequest(Context context, String url, ImageView imageView, int placeholderRes, int errorRes, LoadCallback loadCallback,TransformType transformType, PicLayout layout) {
            this.context = context;
            this.url = url;
            this.imageView = imageView;
            this.placeholderRes = placeholderRes;
            this.errorRes = errorRes;
            this.loadCallback = loadCallback;
            this.transformType = transformType;
            this.layout = layout;
            this.scaleType = ScaleType.CenterCrop;
        }

        public ImageRequest(Context context, String url, ImageView imageView, int placeholderRes, int errorRes, LoadCallback loadCallback,TransformType transformType, PicLayout layout, ScaleType scaleType) {
            this.context = context;
            this.url = url;
            this.imageView = imageView;
            this.placeholderRes = placeholderRes;
            this.errorRes = errorRes;
            this.loadCallback = loadCallback;
            this.transformType = transformType;
            this.layout = layout;
            this.scaleType = scaleType;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Starts a plain load that skips both Glide's memory cache and its disk cache, so each call
     * fetches the image again; no validation, placeholder or transform is applied.
     */
    public static void display(Context context, String url, ImageView imageView) {
        RequestManager requestManager = Glide.with(context);
        requestManager.load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    public static void load(ImageRequest request) {
        if(!isRequestValid(request)) {
            return;
        }

        RequestManager requestManager = null;
        // A fragment takes precedence over the context, so the Glide request follows the
        // fragment's lifecycle.
        if (request.fragment != null) {
            requestManager = Glide.with(request.fragment);
        } else {
            requestManager = Glide.with(request.context);
        }

        String urlSource = request.url;
        // Example: layout Landscape turns "a.jpg" into "a_480_270.jpg". The album helpers set
        // Default beforehand, so no second suffix is added here.
        if(request.layout != null) {
            urlSource = ImageUrlUtils.appendSizeSuffix(urlSource, request.layout);
        }

        DrawableRequestBuilder<String> requestBuilder = requestManager.load(urlSource).error(request.errorRes);
        if (request.loadCallback != null) {
            requestBuilder = requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Runs on every failure, before the return value decides whether Glide goes on
                    // to its own error handling.
                    request.loadCallback.onResult(false);
                    // without an error image the failure is consumed here
                    return request.errorRes <= 0;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    request.loadCallback.onResult(true);
                    // Returning false lets Glide still put the drawable into the view after the
                    // callback runs.
                    return false;
                }
            });
        }

        // The scale transform goes first and the round or effect transform second; Glide applies
        // them in array order, so corners are cut from the already scaled bitmap.
        List<BitmapTransformation> transformations = new ArrayList<BitmapTransformation>();
        BitmapTransformation transform = createScaleTransform(request.context, request.scaleType);
        if (transform != null) {
            transformations.add(transform);
        }

        transform = createRoundTransform(request.context, request.transformType, request.getWidth(), request.getHeight());
        if(transform != null) {
            transformations.add(transform);
        }

        applyPlaceholderAndTransform(request, requestBuilder);
        if (transformations.size() > 0) {
            requestBuilder.transform(transformations.toArray(new BitmapTransformation[transformations.size()]))
                    .into(request.imageView);
        }
        else {
            requestBuilder.into(request.imageView);
        }
    }

    /**
     * Sets only the placeholder; a zero resource sets none. The resource is decoded so that the
     * listed round types can wrap it in a RoundedDrawable with a fixed dp radius, for example 4
     * for RoundConor4dp. Other types, such as Circle, HalfRoundConor or GameRoundConor14, get the
     * plain resource id.
     */
    private static void applyPlaceholderAndTransform(ImageRequest request, GenericRequestBuilder requestBuilder)
    {
        if (request.placeholderRes != 0) {
            Bitmap placeholderBitmap = null;
            try {
                placeholderBitmap = BitmapFactory.decodeResource(request.context.getResources(), request.placeholderRes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If decoding throws or yields null, Glide is given the resource id and loads it
            // itself.
            if(placeholderBitmap == null) {
                requestBuilder.placeholder(request.placeholderRes);
            }

            else if (request.transformType == TransformType.RoundConor4dp) {
                requestBuilder.placeholder(new RoundedDrawable(request.context.getResources(), placeholderBitmap, 4));
            } else if (request.transformType == TransformType.RoundConor) {
                requestBuilder.placeholder(new RoundedDrawable(request.context.getResources(), placeholderBitmap, 5));
            } else if (request.transformType == TransformType.GameRoundConorSmall) {
                requestBuilder.placeholder(new RoundedDrawable(request.context.getResources(), placeholderBitmap, 10));
            } else if (request.transformType == TransformType.GameRoundConorMiddle) {
                requestBuilder.placeholder(new RoundedDrawable(request.context.getResources(), placeholderBitmap, 15));
            } else if (request.transformType == TransformType.GameRoundConorLarge) {
                requestBuilder.placeholder(new RoundedDrawable(request.context.getResources(), placeholderBitmap, 16));
            } else {
                requestBuilder.placeholder(request.placeholderRes);
            }
        }
    }

    /**
     * A request needs a non-empty URL and a target view. Its host must also be live: an attached
     * fragment, or a FragmentActivity that is neither finishing nor destroyed. Any other context
     * passes.
     */
    private static boolean isRequestValid(ImageRequest request) {
        if (request == null ||
                request.url == null ||
                request.url.isEmpty() ||
                request.imageView == null ) {
            return false;
        }

        if(request.fragment != null) {
            return request.fragment.isAdded();
        }
        else if(request.context instanceof FragmentActivity){
            return !((FragmentActivity)request.context).isFinishing() && !((FragmentActivity)request.context).isDestroyed();
        }
        else {
            return true;
        }
    }

    /**
     * Returns null for None, which the callers treat as no scale transform.
     */
    private static BitmapTransformation createScaleTransform(Context context, ScaleType scaleType){
        BitmapTransformation transform = null;
        switch(scaleType) {
            case CenterCrop:
                transform = new CenterCrop(context);
                break;
            case FitCenter:
                transform = new FitCenter(context);
                break;
            default:
                break;
        }
        return transform;
    }
    /**
     * A null or None type, and any type without a case, yields null. The fixed-radius cases pass
     * the request width and height along with their radius. RoundConor and HalfRoundConor differ
     * only in the boolean flag.
     */
    private static BitmapTransformation createRoundTransform(Context context, TransformType transformType, int width, int height) {
        BitmapTransformation transformation = null;

        if(transformType == null) {
            return transformation;
        }

        switch(transformType) {
            case RoundConor:
                transformation = new RoundTransformation(context, false);
                break;
            case HalfRoundConor:
                transformation = new RoundTransformation(context, true);
                break;
            case RoundConor4dp:
                transformation = new RoundTransformation(context, false, 4, width, height);
                break;
            case GameRoundConorSmall:
                transformation = new RoundTransformation(context, false, 10, width, height);
                break;
            case GameRoundConor14:
                transformation = new RoundTransformation(context, false, 14, width, height);
                break;
            case GameRoundConorMiddle:
                transformation = new RoundTransformation(context, false, 15, width, height);
                break;
            case GameRoundConorLarge:
                transformation = new RoundTransformation(context, false, 16, width, height);
                break;
            case GaussianBlur:
                transformation = new BlurTransformation(context, 100.f, R.color.bgTransparentBlack);
                break;
            case Circle:
                transformation = new CircleTransform(context);
                break;
        }
        return transformation;
    }

    /**
     * Resolves the layout first, so a Default or Vertical layout whose picture field is empty
     * falls back to the plain sized layout, and then builds the sized URL. An empty result reports
     * failure through the callback, if there is one, and starts no load.
     */
    public static void loadNormalAlbum(UiAlbumAbstractNormal album, ImageRequest request) {
        if(album == null ||
                request == null) {
            return;
        }

        String url = ImageUrlUtils.getNormalPicUrl(album, ImageUrlUtils.resolveLayout(album, request.layout));
        if(url.isEmpty()) {
            if(request.loadCallback != null) {
                request.loadCallback.onResult(false);
            }
            return;
        }

        // The suffix is already in the URL, so the layout is reset to Default to stop load from
        // appending another. This changes the caller's request object.
        request.url = url;
        request.layout = PicLayout.Default;
        load(request);
    }

    /**
     * Qixiu URLs come straight from album fields with no size suffix; setting Default keeps load
     * from adding one.
     */
    public static void loadQixiuAlbum(UIAlbumAbstractQixiu album, ImageRequest request) {
        if(album == null ||
                request == null) {
            return;
        }

        String url = ImageUrlUtils.getQixiuPicUrl(album, request.layout);
        if(url.isEmpty()) {
            if(request.loadCallback != null) {
                request.loadCallback.onResult(false);
            }
            return;
        }

        request.url = url;
        request.layout = PicLayout.Default;
        load(request);
    }

    /**
     * Unlike the other two helpers, this one also treats a null URL as failure. The layout goes
     * unresolved to getVideoPicUrl, which has its own landscape fallback.
     */
    public static void loadVideoAlbum(QiyiVideo.qv_album_info albumInfo, ImageRequest request) {
        if(albumInfo == null ||
                request == null) {
            return;
        }

        String url = ImageUrlUtils.getVideoPicUrl(albumInfo, request.layout);
        if(url == null || url.isEmpty()) {
            if(request.loadCallback != null) {
                request.loadCallback.onResult(false);
            }
            return;
        }

        request.url = url;
        request.layout = PicLayout.Default;
        load(request);
    }

    /**
     * Delivers the decoded Bitmap to a callback instead of a view. A request with no callback, no
     * URL, a detached fragment, or a finishing or destroyed FragmentActivity is dropped without
     * any callback. The URL is used as given, with no size suffix from the layout.
     */
    public static void loadWithCallback(ImageRequest request, final BitmapCallback callback) {
        if(request == null ||
                callback == null ||
                request.url == null ||
                request.url.isEmpty()) {
            return;
        }

        RequestManager requestManager = null;
        if (request.fragment != null) {
            if(!request.fragment.isAdded()) {
                return;
            }
            requestManager = Glide.with(request.fragment);
        } else {
            if((request.context instanceof FragmentActivity) && (((FragmentActivity)request.context).isDestroyed() || ((FragmentActivity)request.context).isFinishing())) {
                return;
            }
            requestManager = Glide.with(request.context);
        }

        BitmapRequestBuilder<String, Bitmap> requestBuilder = requestManager.load(request.url).asBitmap().error(request.errorRes);

        List<BitmapTransformation> transformations = new ArrayList<BitmapTransformation>();
        BitmapTransformation transform = createScaleTransform(request.context, request.scaleType);
        if (transform != null) {
            transformations.add(transform);
        }

        transform = createRoundTransform(request.context, request.transformType, request.getWidth(), request.getHeight());
        if(transform != null) {
            transformations.add(transform);
        }

        applyPlaceholderAndTransform(request, requestBuilder);
        if (transformations.size() > 0) {
            requestBuilder.transform(transformations.toArray(new BitmapTransformation[transformations.size()]));
        }

        // Failures reach the callback from this listener with a null bitmap; successes reach it
        // from the SimpleTarget below.
        requestBuilder.listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                callback.onBitmap(false,null);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                callback.onBitmap(true,bitmap);
            }
        });
    }

    /**
     * Glide's clearMemory must run on the main thread, so off it nothing happens and the result is
     * false. True means the memory cache was cleared; an exception is printed and also gives
     * false.
     */
    public static boolean clearMemoryCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()){
                Glide.get(context).clearMemory();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
