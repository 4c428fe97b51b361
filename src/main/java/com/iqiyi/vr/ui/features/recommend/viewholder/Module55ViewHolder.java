/*
 * Card holder for the panorama-image module. It sizes the cover and its pano view inside 8 dp side
 * margins and a 24 dp top margin, shows a faint divider only while the card item is not loaded,
 * and applies the background colour after the album binds.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.utils.DisplayUtils;

public class Module55ViewHolder extends ImagePanoViewHolder {

    View dividerView = null;

    public Module55ViewHolder(View itemView, BaseFragment adapter, int position) {
        super(itemView, adapter, position);
    }

    @Override
    protected float getWidthRatio() {
        return 1.3736264f;
    }

    @Override
    protected float getHeightRatio() {
        return 1.7777778f;
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);

        // Looked up on each bind; layouts without this id skip the divider logic entirely.
        dividerView = itemView.findViewById(R.id.id_module55_divider);
        if (dividerView != null) {
            // The divider is hidden rather than removed, so a recycled holder bound later to an item
            // that shows the divider can show it again.
            if (this.cardItem.isLoaded()) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
                // Not loaded shows the divider at a third of its opacity.
                dividerView.setAlpha(.33f);
            }
        }
    }

    @Override
    protected void setupImageLayout(ImageView imageView) {
            if (imageView != null) {

                // Example: imageWidth 300 px with 8 dp = 16 px gives width 268 px, and the height
                // is 268 divided by heightRatio.
                int width = imageWidth - DisplayUtils.dpToPx(context, 8) * 2;
                int height = (int)((float)width / heightRatio);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.setMargins(DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 24),
                        DisplayUtils.dpToPx(context, 8), 0);
                imageView.setLayoutParams(lp);

                // The pano view shares the image's params, so it covers exactly the same
                // rectangle.
                if (panoView != null) {
                    panoView.setLayoutParams(lp);
                }
            }
    }

    @Override
    public void bindAlbum(UiAlbumAbstractBase album) {
        super.bindAlbum(album);
        applyBackgroundColor();
    }
}
