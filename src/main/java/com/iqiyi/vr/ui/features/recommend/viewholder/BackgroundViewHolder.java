/*
 * Shows a card's background picture stretched across a fixed-ratio banner, and opens the card's
 * link when the banner is tapped. bindAlbum reads the picture and the link from the card info of
 * the inherited cardItem, then loads the picture into the inherited image view. The click listener
 * built in the constructor acts only once that link is non-empty. It first reports a page change
 * and opens the link in CommonWebViewActivity through onError, then reports a position click.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.services.StatisticsReporter;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.CommonWebViewActivity;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.utils.StringUtils;

public class BackgroundViewHolder extends RecommendAlbumHolder {

    /**
     * Starts empty, so taps do nothing until bindAlbum finds a card background with a link.
     */
    protected String backgroundUrl = "";

    public BackgroundViewHolder(View itemView, BaseFragment adapter, int moduleType) {
        super(itemView, adapter, moduleType);
        // Set after the parent constructor has run, replacing whatever image view it found;
        // bindAlbum loads the picture into this one.
        imageView = (ImageView) itemView.findViewById(R.id.id_module_52_bg);
        this.itemView.setOnClickListener(new AlbumClickListener() {
            @Override
            public String getPositionName(View view) {
                return super.getPositionName(view);
            }

            @Override
            public String getBlockName(View view) {
                return super.getBlockName(view);
            }

            @Override
            public String getSeatName(View view) {
                return super.getSeatName(view);
            }

            @Override
            public void onClick(View view) {
            // The block name comes from the inherited cardInfo field, not from the local variable
            // of the same name in bindAlbum.
            if (StringUtils.isNotEmpty(backgroundUrl)) {
                onError(backgroundUrl);
                StatisticsReporter.getInstance().sendPositionClick(
                        getPageName(),
                        cardInfo.block,
                        "pic",
                        "",
                        "",
                        "");
            }
            }
        });
    }


    /* Reports the page change and opens the background link in a web view. */
    void onError(String backgroundUrl) {
        // The page change is reported from the card's block as source to this holder's page as
        // destination; the web view receives the link under the "url" extra.
        String destPage = this.getPageName();
        String srcPage = cardInfo.block;
        Logger.info(tag, "SendPageChangeStatistic : srcpage is " + srcPage + "  and destpage is " + destPage);
        ServiceProvider.getInstance().getReporter().sendPageChange(destPage, srcPage, "", "", "");
     Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", backgroundUrl);
        context.startActivity(intent);
    }


    @Override
    protected float getWidthRatio() {
        // Both ratios are 25/6, about 4.17, so a 1000-pixel-wide banner is 240 pixels tall.
        return 25/6f;
    }

    @Override
    protected float getHeightRatio() {
        return 25/6f;
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
    }

    @Override
    protected void setupImageLayout(ImageView imageView) {
        if (imageView != null) {
            // Height is the width divided by the height ratio, e.g. 1000 / (25/6) = 240. FIT_XY
            // stretches the picture to fill that box whatever its own aspect, and the box is
            // centred horizontally.
            RelativeLayout.LayoutParams panoLayoutParams = new RelativeLayout.LayoutParams(imageWidth , (int) (imageWidth/heightRatio));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            panoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageView.setLayoutParams(panoLayoutParams);
        }
    }

    @Override
    protected void onItemViewBound(View itemView) {
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, (int) (imageWidth/widthRatio)));
    }

    @Override
    public void bindAlbum(UiAlbumAbstractBase album) {
        // This local shadows the inherited cardInfo field. With no card info or no background,
        // nothing is loaded and backgroundUrl keeps its current value.
        QiyiVideo.qv_card_info cardInfo = cardItem.getCardInfo();
        if (cardInfo != null && cardInfo.background != null) {
            String bgUrl = cardInfo.background.bgPic;
            backgroundUrl = cardInfo.background.url;
            // default_logo_bg serves as both the placeholder and the failure image, and no
            // transform or callback is applied.
            ImageLoadHelper.load(new ImageLoadHelper.ImageRequest(context, bgUrl, imageView, R.drawable.default_logo_bg, R.drawable.default_logo_bg,
                    null, ImageLoadHelper.TransformType.None, ImageLoadHelper.PicLayout.Default));
        }
    }

}
