/*
 * Reuses the Module100aView game row for a waterfall recommendation layout. It hides the title
 * area after each setData and replaces the image step with one that loads the entry's waterfall
 * picture into iv_bg. initView computes that picture's size from the screen width and sets
 * iconWidth from its own dimension after the parent has found its views. The picture follows a
 * cache-then-load pattern keyed by URL, a corner value of 4 and the computed size, with the view
 * tag guarding late results. setBgColorSystemView uses text4 where the default scheme needs a
 * gray.
 */
package com.iqiyi.vr.ui.features.game.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.BitmapMemoryCache;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StringUtils;

/**
 * 瀑布流的推荐
 */

public class Module104View extends Module100aView{

    /**
     * The corner value is part of the cache key, and the lookup and putImage share it.
     */
    private final int PIC_ROUND = 4;
    private int mPicWidth = 0;
    private int mPicHeight = 0;

    public Module104View(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    public Module104View(Context context, ViewGroup viewGroup, Integer layout) {
        super(context, viewGroup, layout);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.module_layout_game_104;
    }

    @Override
    public void setData(GameModuleInfo gameModuleInfo, int position, String
            rpages) {
        super.setData(gameModuleInfo, position, rpages);
        // This runs after the parent's binding, so the title area is hidden on every bind.
        rl_title.setVisibility(View.GONE);
    }

    @Override
    public void initView(Context context, View rootView) {
        // iconWidth is assigned after super.initView returns, so the game_104 dimension replaces
        // any value the parent gave it.
        super.initView(context, rootView);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // For example, a 1080 px display with dpToPx(24) returning 72 gives a width of 1008 px.
        mPicWidth = screenWidth - DisplayUtils.dpToPx(context,24);
        // Height comes from the full screen width, not mPicWidth: 1080 × 0.4 = 432 px.
        mPicHeight = (int)(screenWidth * 0.4f);
        iconWidth = getContext().getResources().getDimensionPixelSize(R.dimen.game_104_icon_width);
    }

    @Override
    public void setView() {
        super.setView();
    }

    @Override
    protected void getPicFromUrl() {
        // The previous picture is cleared, and the rounded placeholder background shows until a
        // bitmap arrives.
        iv_bg.setImageBitmap(null);
        iv_bg.setBackgroundResource(R.drawable.common_default_round_bg_4);
        synchronized (iv_bg) {
            // An empty tag makes callbacks from earlier binds fail their URL check.
            iv_bg.setTag("");
        }
        Bitmap bitmap = BitmapMemoryCache.getInstance().getImage(gameAbstract.waterfall,PIC_ROUND,mPicWidth,mPicHeight);
        if(bitmap == null) {
            //游戏背景显示
            if (StringUtils.isNotEmpty(gameAbstract.waterfall)) {
                // The URL is captured in a final local so the callback compares against and caches
                // the value actually requested, even if gameAbstract is rebound later.
                final String url = gameAbstract.waterfall;
                try {
                    synchronized (iv_bg) {
                        iv_bg.setTag(gameAbstract.waterfall);
                    }
                    ImageLoadHelper.loadWithCallback(new ImageLoadHelper.ImageRequest(getContext(), gameAbstract.waterfall, iv_bg, 0, 0, null, ImageLoadHelper.TransformType.RoundConor4dp,
                            ImageLoadHelper.PicLayout.Default), new ImageLoadHelper.BitmapCallback() {
                        @Override
                        public void onBitmap(boolean success, Bitmap bitmap) {
                            if(success) {
                                synchronized (iv_bg) {
                                    // The picture is shown only when the tag still matches, and
                                    // the placeholder background is removed along with it.
                                    if(iv_bg.getTag().toString().equals(url)) {
                                        iv_bg.setImageBitmap(bitmap);
                                        iv_bg.setBackground(null);
                                    }
                                }
                                // The picture is cached under the same URL, corner and size key
                                // the lookup uses, whether or not it was shown.
                                BitmapMemoryCache.getInstance().putImage(url, PIC_ROUND, mPicWidth, mPicHeight, bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            iv_bg.setImageBitmap(bitmap);
            iv_bg.setBackground(null);
        }
    }


    @Override
    protected void setBgColorSystemView(int getBgColorSystem) {
        Logger.verbose(TAG,"setColorSystem：getBgColorSystem() = " + getBgColorSystem);
        // A value of 1 selects white for the name and textMoreLightGray for the rest. Any other
        // value selects textBlack and text4.
        switch (getBgColorSystem) {
            case 1:
                tv_name.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_size.setTextColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                tv_tags.setTextColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                iv_line.setBackgroundColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                tv_detail.setTextColor(getContext().getResources().getColor(R.color.textMoreLightGray));
                break;
            default:
                tv_name.setTextColor(getContext().getResources().getColor(R.color.textBlack));
                tv_size.setTextColor(getContext().getResources().getColor(R.color.text4));
                tv_tags.setTextColor(getContext().getResources().getColor(R.color.text4));
                iv_line.setBackgroundColor(getContext().getResources().getColor(R.color.text4));
                tv_detail.setTextColor(getContext().getResources().getColor(R.color.text4));
                break;
        }
    }

}
