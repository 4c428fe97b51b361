/*
 * Shows a module's game list as an auto-playing carousel sized from the screen width. initView
 * fixes the carousel's size and margins. setData builds the adapter on first use, refreshes it in
 * place afterwards, attaches it only when it is not already attached, and starts auto-play.
 * release stops auto-play and drops the adapter, so the next setData builds a fresh one.
 */
package com.iqiyi.vr.ui.features.game.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.Carousel.CarouselView;
import com.iqiyi.vr.ui.features.game.adapter.GameCarouselAdapter;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.utils.DisplayUtils;

/**
 * 轮播控件
 *
 */

public class Module101View extends ModuleBaseView{

    public CarouselView carouselView;

    private GameCarouselAdapter mCarouselAdapter;

    protected GameModuleInfo mGameModuleInfo;

    private int mWidth = 0,mHeight=0;

    public Module101View(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    public Module101View(Context context, ViewGroup viewGroup, Integer layout) {
        super(context, viewGroup, layout);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.item_game_carousel;
    }

    @Override
    public void initView(Context context, View rootView) {
        carouselView = (CarouselView) rootView.findViewById(R.id.vp_game);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // For example, a 1080 px wide display with dpToPx returning 15 gives 999 + 15 = 1014 px.
        mWidth = (int)(wm.getDefaultDisplay().getWidth() * 0.925f + DisplayUtils.dpToPx(context,5f));
        // Height follows width by a fixed ratio: a width of 1014 px gives about 502 px after
        // truncation.
        mHeight = (int)(mWidth * 0.49567722537929996f);
        Logger.verbose(TAG,"width = " + mWidth + ",height = " + mHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth,mHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.topMargin = DisplayUtils.dpToPx(context,23f);
        params.bottomMargin = DisplayUtils.dpToPx(context,24f);
        carouselView.setLayoutParams(params);
    }

    @Override
    public void setView() {

    }

    @Override
    protected void setBgColorSystemView(int getBgColorSystem) {

    }

    @Override
    public void setData(GameModuleInfo gameModuleInfo, int position, String
            rpages) {
        if(gameModuleInfo != null){
            mGameModuleInfo = gameModuleInfo;
            // The adapter is created once, using the sizes computed in initView. Later calls hand
            // the new list and block to updateData instead.
            if(mCarouselAdapter == null) {
                mCarouselAdapter = new GameCarouselAdapter(getContext()
                        ,gameModuleInfo.getGameAbstracts(),gameModuleInfo.getBlock(),mWidth,mHeight);
            } else {
                mCarouselAdapter.updateData(gameModuleInfo.getGameAbstracts(), gameModuleInfo.getBlock());
            }
            carouselView.setStatisticParams(gameModuleInfo.getRpage(),gameModuleInfo.getBlock(),gameModuleInfo.getCardInfo().cardID);
            // This is an identity comparison, so setAdapter runs only on the first attach or after
            // release caused a new adapter to be built.
            if (carouselView.getAdapter() != mCarouselAdapter){
                carouselView.setAdapter(mCarouselAdapter);
            }
            // Auto-play starts on every call that has data. release is the matching stop.
            carouselView.startAutoPlay();
        }
    }

    @Override
    public void release() {
        Logger.verbose(TAG,"release");
        if(carouselView != null) {
            carouselView.stopAutoPlay();
        }
        if(mCarouselAdapter != null){
            mCarouselAdapter = null;
        }
    }

}
