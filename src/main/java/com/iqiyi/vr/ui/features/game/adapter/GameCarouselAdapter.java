/*
 * Binds game summaries into carousel pages: each page shows a rounded operation picture plus an
 * optional name and brief, and a click opens the game detail screen with the summary as JSON.
 * Pictures come from the shared bitmap memory cache when present, otherwise from an asynchronous
 * load that stores its result back into that cache. Statistics for a page are turned off at the
 * start of binding and turned on only once its picture is shown. updateData swaps both the list
 * and the block name that clicks report, then hands the list to the base carousel.
 */
package com.iqiyi.vr.ui.features.game.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.json.core.JsonUtils;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.BitmapMemoryCache;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.Carousel.CarouselAdapter;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.game.activity.GameDetailActivity;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.StringUtils;

import java.util.ArrayList;

public class GameCarouselAdapter extends CarouselAdapter {
    private Context context;
    private final String TAG = this.getClass().getSimpleName();
    private ArrayList<QiyiVideo.qv_game_abstract> gameAbstracts;
    /**
     * Block name reported on clicks; replaced by updateData.
     */
    private String blockName = "";
    /**
     * Width and height serve only as part of the cache key together with radius 4; the load
     * request itself is not given them.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public GameCarouselAdapter(Context context, ArrayList<QiyiVideo.qv_game_abstract> data, String blockName, int width, int height) {
        // The base carousel and this class each keep the list; updateData refreshes both.
        super(context, data);
        this.context = context;
        this.gameAbstracts = data;
        this.blockName = blockName;
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void updateData(final ArrayList<QiyiVideo.qv_game_abstract> data, String blockName) {
        this.gameAbstracts = data;
        this.blockName = blockName;
        // The fields are set before setData, so anything it triggers reads the new list and block
        // name.
        setData(gameAbstracts);
    }

    @Override
    public View createItemView(ViewGroup container, int position) {
        // With attachToRoot true, inflate adds the layout to container and returns container
        // itself, not the inflated root.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_carousel, container, true);
    }

    @Override
    public void bindItemView(final View itemView, final int position) {
        // The summary is captured once here for the click listener and for the image and text
        // below.
        final QiyiVideo.qv_game_abstract abstractInfo = gameAbstracts.get(position);
        itemView.setEnabled(true);
        itemView.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View view) {
                return blockName;
            }

            @Override
            public String getSeatName(View view) {
                return "vr_gamedetail";
            }

            @Override
            public String getQpId(View view) {
                return "" + abstractInfo.qipuId;
            }

            @Override
            public String getPositionName(View view) {
                return "" + (position + 1);
            }

            @Override
            public void onClick(View v) {
                // The page is disabled for the duration of the click handling and enabled again
                // after goToActivity returns; the context must be a BaseActivity for the cast.
                itemView.setEnabled(false);
                super.onClick(v);
                Bundle bundle = new Bundle();
                // The detail screen receives the whole summary as JSON under "gameAbstract".
                bundle.putString("gameAbstract", JsonUtils.toJson(abstractInfo));
                ((BaseActivity) context).goToActivity(GameDetailActivity.class, bundle);
                itemView.setEnabled(true);
            }
        });
        LinearLayout llText = (LinearLayout) itemView.findViewById(R.id.ll_text);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
        // Texts are cleared first, so a page reused for a summary without a name or brief shows
        // nothing left from before.
        tvName.setText("");
        tvDetail.setText("");
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_image);

        final String pic = abstractInfo.opPic;
        // Statistics stay off for this position until a picture is actually displayed, either from
        // the cache or after a successful load.
        setStatisticEnabled(position, false);
        Bitmap bitmap = BitmapMemoryCache.getInstance().getImage(pic, 4, imageWidth, imageHeight);
        // The placeholder background stays until a bitmap is shown.
        imageView.setBackgroundResource(R.drawable.carousel_default_bg);
        if (bitmap == null) {
            // Clears the previous bitmap so only the placeholder shows while the load runs.
            imageView.setImageDrawable(null);
            if (StringUtils.isNotEmpty(pic)) {
                try {
                    ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(context, pic, imageView, 0, 0, null, ImageLoadHelper.TransformType.RoundConor, ImageLoadHelper.PicLayout.Default, ImageLoadHelper.ScaleType.FitCenter);
                    ImageLoadHelper.loadWithCallback(request, new ImageLoadHelper.BitmapCallback() {
                        @Override
                        public void onBitmap(boolean success, Bitmap bitmap) {
                            if (success) {
                                imageView.setImageBitmap(bitmap);
                                imageView.setBackgroundDrawable(null);
                                BitmapMemoryCache.getInstance().putImage(pic, 4, imageWidth, imageHeight, bitmap);
                                // A failed load leaves statistics disabled for this position.
                                setStatisticEnabled(position, true);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Reached for both null and empty urls; the page keeps its placeholder.
                Logger.error(TAG, "position = " + position + ",pic = null");
            }
        } else {
            imageView.setImageBitmap(bitmap);
            imageView.setBackground(null);
            setStatisticEnabled(position, true);
        }

        // The text background drawable is used when at least one of name or brief is non-empty;
        // otherwise the strip is made transparent with color 0.
        if (StringUtils.isNotEmpty(abstractInfo.gameName) || StringUtils.isNotEmpty(abstractInfo.opBrief)){
            llText.setBackgroundResource(R.drawable.common_poster_text_bg);
        } else {
            llText.setBackgroundColor(0);
        }
        if (StringUtils.isNotEmpty(abstractInfo.gameName)) {
            tvName.setText(abstractInfo.gameName);
        }
        if (StringUtils.isNotEmpty(abstractInfo.opBrief)) {
            tvDetail.setText(abstractInfo.opBrief);
        }
    }
}
