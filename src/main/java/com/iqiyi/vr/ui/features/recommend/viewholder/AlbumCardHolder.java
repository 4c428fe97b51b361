/*
 * Shows one carousel card: it sizes the image from the screen width, writes an episode line with
 * an optional score into the description, and loads a round-cornered album picture. The picture
 * comes first from an in-memory bitmap cache, then from the network, and then from a default-type
 * picture if the main one fails. While loading, the holder tells the carousel adapter to stop
 * counting statistics for its position, and turns counting back on once a bitmap is shown.
 * loadNormalImage relies on onItemViewBound having run first, because the cache key uses the width
 * and height computed there.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.BitmapMemoryCache;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.image.ImageUrlUtils;
import com.iqiyi.vr.common.view.Carousel.CarouselAdapter;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.base.BaseFragment;

public class AlbumCardHolder extends RecommendAlbumHolder{

    /**
     * May be null; every statistics toggle below checks it first.
     */
    private CarouselAdapter callback = null;
    private int position = -1;
    private String imageUrl = null;
    private String fallbackUrl = null;
    /**
     * The same level is passed to both the cache lookup and the cache stores, so a stored bitmap
     * can be found again under the same URL and size.
     */
    private final int cacheLevel = 5;
    private int carouselImageWidth;
    private int imageHeight;

    public AlbumCardHolder(CarouselAdapter callback, View containerView, BaseFragment fragment, int moduleType, int position) {
        super(containerView, fragment, moduleType);
        // An empty hook here, and it runs before callback and position are assigned, so an
        // override sees callback as null and position as -1.
        showPushDialog();
        // Dereferences imageView with no null check, so the superclass constructor must already
        // have set it.
        setImageClickListener();

        this.callback = callback;
        this.position = position;
    }

    @Override
    protected float getWidthRatio() {
        return 0.49402392f;
    }

    @Override
    protected float getHeightRatio() {
        return 0.7251462f;
    }

    @Override
    protected void onItemViewBound(View childContainer) {
        if (imageView != null) {
            // Example: a 1080 px wide display gives 1080 * 0.9253333 = 999 px wide and 999 *
            // 0.49567723 = 495 px high.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            carouselImageWidth = (int) (width * 0.9253333f);
            imageHeight = (int) (carouselImageWidth * 0.49567723f);
            imageView.getLayoutParams().height = imageHeight;
            imageView.getLayoutParams().width = carouselImageWidth;
        }
    }

    @Override
    protected void showPlaceholderImage(){
        if (imageView != null) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_logo_roundcorner));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    protected void bindTextViews(UiAlbumAbstractNormal uiAlbum) {
        if (null != descView) {
            if (descView.getVisibility() != View.VISIBLE) {
                descView.setVisibility(View.VISIBLE);
            }

            String str = getEpisodeText(uiAlbum);

            // 需要显示评分时显示"更新信息 | 评分"，如"更新至8集 | 8.2分"
            if (isScoreVisible()) {
                str = str + " | " + uiAlbum.score + "分";
            }
            descView.setText(str);
        }
    }

    protected void showPushDialog() {

    }

    @Override
    protected void loadNormalImage(final UiAlbumAbstractNormal uiAlbum) {
        if (null != imageView) {
            // Cards that need login keep whatever image is showing and never touch the statistics
            // flag.
            if (cardItem.needLogin()) {

                return;
            }

            imageScaleType = ImageLoadHelper.ScaleType.None;
            imageLoadMode = ImageLoadHelper.TransformType.RoundConor;

            // Only this source type scales with FitCenter; every other source keeps
            // ScaleType.None.
            if (cardItem.getSource() == ModuleType.Module_One_ViewPagerData_12) {
                imageScaleType = ImageLoadHelper.ScaleType.FitCenter;
            }
            if (callback != null) {
                // Statistics stay off until some bitmap is shown, and stay off if both the main
                // and fallback loads fail.
                callback.setStatisticEnabled(position, false);
            }
            imageUrl = ImageUrlUtils.getNormalPicUrl(uiAlbum, ImageUrlUtils.resolveLayout(uiAlbum, getNormalImageType(uiAlbum)));
            // The fallback URL is worked out up front so the failure callback below can use it
            // without the album.
            fallbackUrl = ImageUrlUtils.getNormalPicUrl(uiAlbum, ImageUrlUtils.resolveLayout(uiAlbum, getDefaultImageType()));

            // On a cache hit the image is set at once, with no network request and no
            // logAlbumTitle call.
            Bitmap cachedBitmap = BitmapMemoryCache.getInstance().getImage(imageUrl, cacheLevel, carouselImageWidth, imageHeight);
            if (null != cachedBitmap) {
                imageView.setImageBitmap(cachedBitmap);
                if (callback != null) {
                    callback.setStatisticEnabled(position, true);
                }
            } else {
                ImageLoadHelper.ImageRequest imageRequest = new ImageLoadHelper.ImageRequest(
                        context, imageUrl, imageView, R.drawable.default_logo_roundcorner, 0, null, imageLoadMode, getNormalImageType(uiAlbum), imageScaleType);

                ImageLoadHelper.loadWithCallback(imageRequest, new ImageLoadHelper.BitmapCallback() {

                    @Override
                    public void onBitmap(boolean result, Bitmap bitmap) {
                        if (result) {
                            if (callback != null) {
                                callback.setStatisticEnabled(position, true);
                            }
                            // The callbacks read the imageUrl, fallbackUrl and position fields
                            // when they run. If the holder is rebound before a load finishes, they
                            // use the newer values.
                            BitmapMemoryCache.getInstance().putImage(imageUrl, cacheLevel, carouselImageWidth, imageHeight, bitmap);
                            imageView.setImageBitmap(bitmap);

                            logAlbumTitle();

                        } else {
                            // 主图加载失败时改用默认类型的图片
                            ImageLoadHelper.ImageRequest imageRequest1 = new ImageLoadHelper.ImageRequest(
                                    context, fallbackUrl, imageView, R.drawable.default_logo_roundcorner, 0, null, imageLoadMode, getDefaultImageType(), imageScaleType);
                            ImageLoadHelper.loadWithCallback(imageRequest1, new ImageLoadHelper.BitmapCallback() {

                                @Override
                                public void onBitmap(boolean result, Bitmap bitmap) {
                                    if (result) {
                                        if (callback != null) {
                                            callback.setStatisticEnabled(position, true);
                                        }
                                        // This is stored under fallbackUrl, but the lookup above
                                        // only queries imageUrl. A later bind therefore tries the
                                        // main picture again.
                                        BitmapMemoryCache.getInstance().putImage(fallbackUrl, cacheLevel, carouselImageWidth, imageHeight, bitmap);
                                        imageView.setImageBitmap(bitmap);
                                        logAlbumTitle();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }



    /**
     * Every card image opens the album through AlbumClickListener, whatever its load state.
     */
    private void setImageClickListener() {
        imageView.setOnClickListener(new AlbumClickListener());
    }

}
