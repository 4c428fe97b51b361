/*
 * Shows a card as a flat picture and, on request, swaps in a Google VR panorama widget that
 * displays the card's panorama image. bindData stores the panorama URL and makes the flat image
 * visible. switchViewType then either hides the flat image and calls loadPanoView, or tears the
 * widget down and shows the flat image again; loadPanoView inflates a fresh VrPanoramaView into
 * the item view and starts PanoLoadTask. PanoLoadTask fetches the bitmap with Glide off the main
 * thread, reusing the previous bitmap when the URL is unchanged. PanoEventListener records in
 * panoLoaded whether the widget accepted the image. A background picture from the card goes into a
 * separate logo image.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.image.ImageUrlUtils;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.fragment.ChannelFragment;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StringUtils;
import com.iqiyi.vr.utils.UrlChecker;

public class ImagePanoViewHolder extends RecommendAlbumHolder {


    protected ImageView logoImage = null;
    protected VrPanoramaView panoView = null;

    /**
     * Set by PanoEventListener; switchViewType cancels a pending load only while this is false.
     */
    protected boolean panoLoaded = false;
    protected ChannelFragment fragment = null;
    /**
     * The bitmap and the URL it was requested under are kept across loads, so an unchanged
     * panorama is not fetched again.
     */
    private Bitmap panoBitmap = null;
    private String panoBitmapUrl = null;
    private ViewStub panoStub = null;
    protected PanoLoadTask panoTask = null;

    protected String panoUrl = "";
    RelativeLayout.LayoutParams panoLayoutParams = null;

    /**
     * switchViewType acts on TwoDType and PanoTyp only; the other values leave the views
     * unchanged.
     */
    public enum ViewType {
        None,
        TwoDType,
        PanoTyp,
        TwoD_and_Pano
    }

    public ImagePanoViewHolder(View itemView, BaseFragment adapter, int moduleType) {
        super(itemView, adapter, moduleType);
        Logger.error(tag, "createing viewholder:" + this.getClass().getSimpleName());
        // The host must be a ChannelFragment; any other BaseFragment subclass makes this cast
        // throw ClassCastException.
        fragment = (ChannelFragment) this.adapter;
        logoImage = (ImageView) itemView.findViewById(R.id.id_module_bg);
    }

    @Override
    protected void onItemViewBound(View itemView) {
        // The item view's height is its width divided by widthRatio; with a ratio of 1, a
        // 1080-pixel-wide item is 1080 pixels tall.
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, (int) (imageWidth/widthRatio)));
    }

    /* Replaces any existing panorama view and starts loading the panorama image. */
    protected void loadPanoView() {
        if (!StringUtils.isNotEmpty(panoUrl)) {
            Logger.error(tag, "No panoPic url for this album");
            return;
        }
        // An earlier widget is paused, shut down and removed first, so repeated calls do not stack
        // panorama widgets in the item view.
        if (panoView != null) {
            panoView.pauseRendering();
            panoView.shutdown();
            ((RelativeLayout)itemView).removeView(panoView);
        }
        // Inflating with the item view as root attaches the stub layout to it. The stub found by
        // id then inflates itself into the panorama widget, which takes the stub's place.
        LayoutInflater.from(context).inflate(R.layout.module_layout_55_pano_stub, (RelativeLayout)itemView);
        panoStub = (ViewStub) ((RelativeLayout)itemView).findViewById(R.id.id_stub_import);
        panoView = (VrPanoramaView) panoStub.inflate();

        if (panoView != null) {
            disablePanoControls();
            panoView.setEventListener( new PanoEventListener());
            panoView.setOnClickListener(new AlbumClickListener());
            // Returning false leaves touches unconsumed, so taps still reach the click listener
            // set above.
            panoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            panoView.setLayoutParams(panoLayoutParams);
            panoTask = new PanoLoadTask();
            // The panorama URL gets a 4K size suffix; PanoLoadTask falls back to the bare URL if
            // the suffixed one is unreachable.
            panoTask.execute(new String[]{ImageUrlUtils.appendSizeSuffix(panoUrl, ImageLoadHelper.PicLayout.Pano_4k)});
        }
    }


    /* Hides the panorama widget's buttons and disables touch tracking. */
    private void disablePanoControls() {
        // The same settings are applied again by PanoEventListener after a load succeeds.
        if (panoView != null) {
            panoView.setStereoModeButtonEnabled(false);
            panoView.setInfoButtonEnabled(false);
            panoView.setTouchTrackingEnabled(false);
            panoView.setFullscreenButtonEnabled(false);
            panoView.setLayoutParams(panoLayoutParams);
        }
    }

    @Override
    protected float getWidthRatio() {
        return 1f;
    }

    @Override
    protected float getHeightRatio() {
        // The flat image's height is its width divided by 16/9, giving a 16:9 picture.
        return 16/9f;
    }

    @Override
    public void bindData(Object data) {
        Logger.info(tag, "in set data");
        Logger.info(tag, "setData in " + getClass().getSimpleName());
        super.bindData(data);



        // The card's album must be a UiAlbumAbstractNormal. panoUrl may be empty, in which case
        // switchViewType refuses the panorama type.
        panoUrl = ((UiAlbumAbstractNormal)cardItem.getAlbum()).panoPic;
        if (imageView != null) {
            // Making the flat image visible here means a rebound holder starts in the flat view
            // even if it last showed a panorama.
            imageView.setVisibility(View.VISIBLE);
        }
        Logger.info(tag, "in set data end ==============");
    }

    public  boolean switchViewType(ViewType viewType) {

        // Every path returns false, so the result does not tell the caller whether the panorama
        // was started.
        Logger.info(tag, "in switchToImageViewType, would set to: " + viewType);
        if (viewType == ViewType.PanoTyp) {
            if (!StringUtils.isNotEmpty(panoUrl)) {
                return false;
            }
            // INVISIBLE rather than GONE keeps the flat image's space, so the panorama placed with
            // its layout params appears where the picture was.
            imageView.setVisibility(View.INVISIBLE);
            // Must be taken before loadPanoView, which gives the panorama the flat image's
            // layout params.
            panoLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            loadPanoView();
        } else if (viewType  == ViewType.TwoDType) {
            if (panoView != null) {
                Logger.info(tag, "Remove the panorama view");
                panoView.pauseRendering();
                panoView.shutdown();
                ((RelativeLayout)itemView).removeView(panoView);
                // A load that has already finished is left alone; an unfinished one is cancelled
                // with interruption of its thread.
                if (panoTask != null && !panoLoaded) panoTask.cancel(true);
                panoView = null;
            }
            imageView.setVisibility(View.VISIBLE);
        }
        Logger.info(tag, "in switchToImageViewType end----");
        return false;
    }


    @Override
    public void bindAlbum(UiAlbumAbstractBase album) {
        super.bindAlbum(album);
        loadBackgroundPicture();
    }

    /* Applies the card's background colour to the item view. */
    protected void applyBackgroundColor() {
        if (background != null) {
            String bgColor = background.bgColor;
            if (!bgColor.isEmpty()) {
                // Colours without a leading hash get one, e.g. "1A2B3C" becomes "#1A2B3C".
                // Color.parseColor throws IllegalArgumentException on a string it cannot read.
                if (!bgColor.startsWith("#")) {
                    bgColor = "#" + bgColor;
                }
                ColorDrawable bgDrawable = new ColorDrawable(Color.parseColor(bgColor));
                itemView.setBackground(bgDrawable);
            }
        }
    }

    /* Loads the card's background picture into the logo image. */
    protected void loadBackgroundPicture() {
        if (logoImage != null && background!= null) {
            // The picture goes into logoImage, not the flat album image. An empty URL leaves the
            // logo untouched, and the callback only logs the outcome.
            String bgUrl = background.bgPic;
            if (StringUtils.isNotEmpty(bgUrl)) {
                ImageLoadHelper.load(new ImageLoadHelper.ImageRequest(context, bgUrl, logoImage, R.drawable.default_logo_bg,
                        R.drawable.default_logo_bg, new ImageLoadHelper.LoadCallback() {
                    @Override
                    public void onResult(boolean success) {
                        Logger.error(ImagePanoViewHolder.this.tag, "Set module51 background result: " + success);
                    }
                }, ImageLoadHelper.TransformType.None, ImageLoadHelper.PicLayout.Default));
            }
        }
    }

    @Override
    ImageLoadHelper.TransformType getImageLoadMode() {
        return ImageLoadHelper.TransformType.None;
    }

    @Override
    protected void setupImageLayout(ImageView imageView) {
        if (imageView != null) {
            // The image is inset 8 dp on each side. With a 1080-pixel imageWidth and 24 pixels per
            // 8 dp, the width is 1080 − 48 = 1032 and the height is 1032 / (16/9) = 580.
            int imageWidth = this.imageWidth - (DisplayUtils.dpToPx(context, 8f))*(1 + 1);
            int imageHeight = (int) (imageWidth / heightRatio);
            panoLayoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            // The top margin is about 0.316 of the image width, 326 pixels in that example. These
            // same params are what the panorama widget is later given.
            panoLayoutParams.setMargins(DisplayUtils.dpToPx(context, 8f), (int)(0.3160377f*imageWidth), DisplayUtils.dpToPx(context, 8f), 0);
            imageView.setLayoutParams(panoLayoutParams);
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        Logger.error(tag, this.getClass().getSimpleName() + " recycled");
        if (panoTask != null) {
            // cancel(false) does not interrupt a fetch that is already running, so that fetch may
            // still complete.
            panoTask.cancel(false);
        }
        // The view is detached but panoView keeps its reference; the next loadPanoView shuts it
        // down and detaches it again.
        if (panoView != null) {
            Logger.error(tag, "onRecycled: mPanoWidgetView.pauseRendering and shutdown" );
            panoView.pauseRendering();
            panoView.shutdown();
            ((RelativeLayout)itemView).removeView(panoView);
        }
    }


    private class PanoLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPanoImage((String[]) params);
        }


        protected Boolean loadPanoImage(String... imageUrls) {
            try {
                // No URL counts as success and an empty one as failure; any exception below is
                // logged and also ends in true.
                if (imageUrls == null || imageUrls.length <= 0) {
                    return true;
                }
                String panoImageUrl = imageUrls[0];
                if (!StringUtils.isNotEmpty(panoImageUrl)) {
                    return false;
                }
                Context context= ImagePanoViewHolder.this.context;
                VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();
                // TYPE_MONO shows the bitmap as a single, non-stereo panorama.
                panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;

                // A bitmap already loaded by this holder is reused only for the same URL.
                if (panoBitmap == null || panoBitmap.isRecycled() || !panoImageUrl.equals(panoBitmapUrl)) {
                    Logger.info(tag, "pano bitmap is null or is recled, now getting panorama bitmap....");
                    String url = panoImageUrl;
                    // If the size-suffixed URL is unreachable, the unsuffixed panoUrl is fetched
                    // instead, but the cache still records the suffixed URL.
                    boolean reachable = UrlChecker.isUrlReachable(url);
                    if (!reachable) {
                        url = panoUrl;
                    }
                    // Integer.MIN_VALUE for both sides asks Glide for the original size, and get()
                    // blocks this background thread until the bitmap arrives.
                    panoBitmap = Glide.with(ImagePanoViewHolder.this.context)
                            .load(url)
                            .asBitmap()
                            .centerCrop()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    panoBitmapUrl = panoImageUrl;
                }
                panoView.loadImageFromBitmap(panoBitmap, panoOptions);
            } catch (Exception e) {
                Logger.error(tag, e.toString());
            }
            return true;
        }
    }

    private class PanoEventListener extends VrPanoramaEventListener {

        private  String eventTag = "VrPanoEventListener";
        @Override
        public void onLoadSuccess() {
            Logger.error(eventTag, "VrPanoEventListener: Pano Image load succeeded, hashcode:" + hashCode());
            super.onLoadSuccess();
            // The widget's buttons and touch tracking are switched off again once the image is in.
            disablePanoControls();
            panoLoaded = true;
        }

        @Override
        public void onLoadError(String errorMessage) {
            Logger.error(eventTag, "VrPanoEventListener: Pano Image load failed !!");
            super.onLoadError(errorMessage);
            panoLoaded = false;
        }

    }

}
