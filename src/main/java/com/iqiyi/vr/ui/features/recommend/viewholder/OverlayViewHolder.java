/*
 * Card holder that shows only the album image: bindAlbum hides the corner mark, description and
 * score views and loads the image for normal albums, without calling the base bindAlbum.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.view.View;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.base.BaseFragment;

public class OverlayViewHolder extends RecommendAlbumHolder {
    public OverlayViewHolder(View itemView, BaseFragment adapter, int position) {
        super(itemView, adapter, position);

        // Context is taken from the item view right after the base constructor runs.
        context = itemView.getContext();
    }

    @Override
    protected float getWidthRatio() {
        return 1.9736842f;
    }

    @Override
    protected float getHeightRatio() {
        return 2.5f;
    }

    @Override
    public void bindAlbum(UiAlbumAbstractBase album) {
        if (cornerMark != null) {
            cornerMark.setVisibility(View.GONE);
        }
        if (descView != null) {
            descView.setVisibility(View.GONE);
        }
        if (scoreView != null) {
            scoreView.setVisibility(View.GONE);
        }

        // Only UiAlbumAbstractNormal albums load an image here; other types change nothing beyond
        // hiding the three views.
        if (album instanceof UiAlbumAbstractNormal) {
            UiAlbumAbstractNormal albumNormal = (UiAlbumAbstractNormal) album;
            loadNormalImage(albumNormal);
        }
    }

}
