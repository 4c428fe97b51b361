/*
 * Shows a card's background picture as a banner that opens a web page when tapped. initView sets
 * the picture's height from the screen width and installs the click handler once. setData stores
 * the module info that both setView and the click read, so it must run before either. setView
 * shows a placeholder background, then the cached or asynchronously loaded picture, and drops the
 * placeholder once a bitmap is shown.
 */
package com.iqiyi.vr.ui.features.game.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.BitmapMemoryCache;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.activity.CommonWebViewActivity;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.StringUtils;

public class Module103View extends ModuleBaseView {

    private ImageView iv_pic;
    private int mPicWidth = 0;
    private int mPicHeight = 0;

    protected GameModuleInfo gameModuleInfo;


    public Module103View(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    public Module103View(Context context, ViewGroup viewGroup, Integer layout) {
        super(context, viewGroup, layout);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.module_layout_game_103;
    }

    @Override
    public void initView(Context context, View rootView) {
        iv_pic = (ImageView) rootView.findViewById(R.id.iv_pic);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mPicWidth = wm.getDefaultDisplay().getWidth();
        // For example, a 1080 px display gives 1080 × 0.544 = 587.52, truncated to 587 px. Only
        // the height is written to the layout params.
        mPicHeight = (int)(mPicWidth * 0.544f);
        iv_pic.getLayoutParams().height = mPicHeight;
        // The listener is installed once and reads gameModuleInfo at click time, so it always
        // follows the latest setData.
        rootView.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View view) {
                return block;
            }

            @Override
            public String getSeatName(View view) {
                return StatisticKeys.ButtonKeys.url;
            }

            @Override
            public void onClick(View view) {
                // With an empty url the tap does nothing at all, including the call to
                // super.onClick.
                if(StringUtils.isNotEmpty(gameModuleInfo.getCardInfo().background.url)) {
                    super.onClick(view);
                    Intent i = new Intent(getContext(),CommonWebViewActivity.class);
                    i.putExtra("url",gameModuleInfo.getCardInfo().background.url);
                    getContext().startActivity(i);
                }
            }
        });
    }

    @Override
    public void setView() {
        // Clearing the bitmap and restoring the placeholder background keeps a reused view from
        // showing the previous picture.
        iv_pic.setImageBitmap(null);
        iv_pic.setBackgroundResource(R.drawable.default_logo_bg);
        final String imgUrl = gameModuleInfo.getCardInfo().background.bgPic;
        Logger.verbose(TAG,"setView:imgUrl = " + imgUrl);
        synchronized (iv_pic) {
            // An empty tag makes callbacks from earlier binds fail their URL check.
            iv_pic.setTag("");
        }
        // The corner value 0 and the screen-derived size form the key, and putImage below uses the
        // same values.
        Bitmap bitmap = BitmapMemoryCache.getInstance().getImage(imgUrl,0,mPicWidth,mPicHeight);
        if(bitmap == null) {
            if (StringUtils.isNotEmpty(imgUrl)) {
                try {
                    synchronized (iv_pic) {
                        iv_pic.setTag(imgUrl);
                    }
                    ImageLoadHelper.loadWithCallback(new ImageLoadHelper.ImageRequest(getContext(), imgUrl, iv_pic, 0, 0, null, ImageLoadHelper.TransformType.None,
                            ImageLoadHelper.PicLayout.Default), new ImageLoadHelper.BitmapCallback() {
                        @Override
                        public void onBitmap(boolean success, Bitmap bitmap) {
                            if(success) {
                                synchronized (iv_pic) {
                                    // The picture is applied only if the view still wants this
                                    // URL. The background is then cleared so the placeholder does
                                    // not show behind it.
                                    if(iv_pic.getTag().toString().equals(imgUrl)) {
                                        iv_pic.setImageBitmap(bitmap);
                                        iv_pic.setBackground(null);
                                    }
                                }
                                // The picture is cached even when it is not shown.
                                BitmapMemoryCache.getInstance().putImage(imgUrl, 0, mPicWidth, mPicHeight, bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            iv_pic.setImageBitmap(bitmap);
            iv_pic.setBackground(null);
        }
    }

    @Override
    protected void setBgColorSystemView(int getBgColorSystem) {

    }

    @Override
    public void setData(GameModuleInfo gameModuleInfo, int position, String
            rpages) {
        // A null argument leaves the previous info, which setView and the click handler keep
        // using.
        if(gameModuleInfo != null){
            this.gameModuleInfo = gameModuleInfo;
        }
    }

    @Override
    public void release() {

    }
}
