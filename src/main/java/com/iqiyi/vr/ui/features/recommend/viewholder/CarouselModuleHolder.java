/*
 * Binds a group card to a looping image carousel. The constructor finds the CarouselView and sizes
 * it from the screen width. bindData copies the group's title and subtitle onto each child, feeds
 * the children to one reused CarouselModuleAdapter and starts auto-play. The attach, detach and
 * recycle callbacks then start auto-play, stop it, or stop it and rewind.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.Carousel.CarouselView;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.recommend.adapter.CarouselModuleAdapter;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.PlainGroupCard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 模块类型: 轮播图片墙
 */
public class CarouselModuleHolder extends BaseViewHolder {

    private PlainGroupCard data = null;
    private CarouselView carousel = null;
    private CarouselModuleAdapter carouselAdapter = null;
    private View rootView = null;
    /**
     * Held weakly so the holder does not keep the context alive; adjustCarouselSize reads it only
     * once, in the constructor.
     */
    private WeakReference<Context> contextRef = null;
    private int position = 0;

    public CarouselModuleHolder(View v, BaseFragment adapter, int position) {
        super(v, adapter, position);

        rootView = v;
        contextRef = new WeakReference<>(rootView.getContext());
        this.position = position;

        initViews();
        adjustCarouselSize();
    }

    @Override
    public CardItem getData() {
        return this.data;
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        this.data = (PlainGroupCard) data;
        ArrayList<CardItem> infoList = this.data.getChildren();

        // This changes the shared child cards: every child takes the group's title and subtitle,
        // overwriting its own.
        for (CardItem info : infoList) {
            info.setTitle(this.data.getTitle());
            info.setSubtitle(this.data.getSubtitle());
        }


        // One adapter lives for the holder's lifetime, and later binds hand it new data instead of
        // building another.
        if (carouselAdapter == null) {
            carouselAdapter = new CarouselModuleAdapter(rootView.getContext(), this.adapter, this.position, infoList);
        } else {
            carouselAdapter.updateData(this.adapter, this.position, infoList);
        }

        carousel.setStatisticParams(getPageTitle(), this.data.getTitle(), this.data.getSubtitle());

        // Setting the adapter only when it has changed avoids resetting the carousel each time the
        // same holder is rebound.
        if (carousel.getAdapter() != carouselAdapter) {
            carousel.setAdapter(carouselAdapter);
        }
        carousel.startAutoPlay();
    }

    private void initViews() {
        carousel = (CarouselView) itemView.findViewById(R.id.module1_carouse);
    }


    private void adjustCarouselSize() {
        if (carousel != null && contextRef != null) {
            WindowManager wm = (WindowManager) contextRef.get().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // For example, a screen 1080 px wide gives width2 = 999.36, so the carousel becomes
            // 999 px wide and (int)(0.49567723 × 999.36) = 495 px high.
            float ratio = 0.9253333F;
            float width2 = width * ratio;
            // 高宽比
            float height2 = 0.49567723F;
            carousel.getLayoutParams().height = (int) (height2 * width2);
            carousel.getLayoutParams().width = (int) width2;

        }
    }

    @Override
    public void onRecycled() {
        resetCarousel();
    }

    /**
     * Auto-play starts again while the holder is attached and stops on detach.
     */
    @Override
    public void onAttached() {
        Logger.error(tag, "---ViewHolderViewPager:onPause---");

        super.onAttached();
        // 轮播图在holder重新布局,但开始轮播
        if (carousel != null) {
            carousel.startAutoPlay();
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();

        pauseCarousel();
    }

    private void resetCarousel() {
        if (carousel != null) {
            carousel.stopAutoPlay();

            // Jumps straight to item 2 without animation, so a rebound holder starts from the same
            // slide.
            int beginPos = 2;
            carousel.setCurrentItem(beginPos, false);
        }
    }

    private void pauseCarousel() {
        if (carousel != null) {
            carousel.stopAutoPlay();
        }
    }

    /**
     * 页面title
     */
    private String getPageTitle() {
        // The statistics page name stays empty when the fragment is not attached to an activity.
        BaseActivity activity = (BaseActivity) adapter.getActivity();
        String title = "";
        if (activity != null) {
            title = activity.getPageName();
        }
        return title;
    }

}
