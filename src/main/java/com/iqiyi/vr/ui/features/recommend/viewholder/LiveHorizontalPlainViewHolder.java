/*
 * Keeps the live card's view lookup, styling and image loading, but replaces its live-state
 * handling with nothing. Items are sized from the screen width, images load without a corner
 * transform, and a click on a valid album opens either a topic detail page or plays the video,
 * chosen by its qpId. Because bindLiveState is empty, binding and attaching never start a refresh
 * timer here.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.utils.DisplayUtils;

/**
 * Plain variant with no rounded corners or live-state logic: bindLiveState does nothing, so no timer
 * or state buttons are set up.
 */
public class LiveHorizontalPlainViewHolder extends LiveHorizontalViewHolder {
    public LiveHorizontalPlainViewHolder(View itemView, final BaseFragment fragment, int position) {
        super(itemView, fragment, position);
    }

    @Override
    protected float getWidthRatio() {
        return 1.2089552f;
    }

    @Override
    protected float getHeightRatio() {
        return 1.7777778f;
    }

    @Override
    ImageLoadHelper.TransformType getImageLoadMode() {
        return ImageLoadHelper.TransformType.None;
    }

    @Override
    protected void onAlbumClick() {
        // Same guard as the parent: a missing album, or a card that is already selected, only
        // shows the network tip toast and starts nothing.
        if (cardItem == null || cardItem.getAlbum() == null || cardItem.isSelected()) {
            if (context != null) {
                showToast(context.getString(R.string.network_tips));
            }
        } else {
            // The numeric qpId is turned into a string before the suffix test. Only ids that pass
            // isSuffix02 go to the topic detail page; every other album plays directly.
            if (TvApiUtil.isSuffix02(String.valueOf(cardItem.getAlbum().qpId))) {
                jumpToTopicDetail();
            } else {
                playVideo();
            }
            ImageLoadHelper.clearMemoryCache(context);
        }
    }

    @Override
    protected void setupImageLayout(ImageView image) {
        if (image != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Width is 43.2% of the display width. For example, a 1080 px screen gives 466.56, and
            // the height is that value divided by the heightRatio field inherited from the
            // superclass.
            float imageWidth = 0.432f * wm.getDefaultDisplay().getWidth();
            int imageHeight = (int) (imageWidth / heightRatio);
            RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams((int) imageWidth, imageHeight);
            image.setLayoutParams(imageLayout);
        }
    }

    @Override
    protected void onItemViewBound(View itemView) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float imageWidth = 0.432f * wm.getDefaultDisplay().getWidth();
        // The width is truncated to int before the division, and 12dp is taken off the final
        // height. This replaces the parent's sizing, so cardLayout keeps its layout size and the
        // item gets a 6dp right margin.
        int imageHeight = (int) ((int) imageWidth / widthRatio);
        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams((int) imageWidth, imageHeight - DisplayUtils.dip2px(context, 12));
        imageLayout.setMargins(0, 0, DisplayUtils.dip2px(context, 6), 0);
        itemView.setLayoutParams(imageLayout);
    }

    @Override
    protected void bindLiveState(UiAlbumAbstractBase albumAbstractBase) {
    }

}
