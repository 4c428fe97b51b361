/*
 * ViewPager for game detail pictures whose page changes run through a CarouselScroller. setAdapter
 * must come before any setCurrentItem call. It builds the scroller, jumps to page 0 without
 * animation, and installs a listener that makes the adapter release its video whenever a page
 * other than 0 is selected.
 */
package com.iqiyi.vr.ui.features.game.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.Carousel.CarouselScroller;
import com.iqiyi.vr.ui.features.game.adapter.GameDetailPagerAdapter;
import com.iqiyi.vr.utils.DisplayUtils;

import java.lang.ref.WeakReference;

/**
 * Game详情Pic控件
 */

public class GameDetailPicView extends ViewPager {
    private CarouselScroller carousel;
    private final String tag = getClass().getSimpleName();
    //保存context的弱引用
    private WeakReference<Context> contextRef;

    /**
     * Held so the page listener can call releaseVideo.
     */
    private GameDetailPagerAdapter adapter;

    public GameDetailPicView(Context context) {
        super(context);
    }

    public GameDetailPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setCurrentItem(int position) {
        // Plain page changes default to smooth scrolling.
        setCurrentItem(position, true);
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        // For jumps the scroller skips its animation only for this super call and is then reset,
        // so later swipes animate again. carousel is null until setAdapter has run initView.
        if (!smoothScroll) {
            carousel.setSkipScroll(true);
            super.setCurrentItem(position, smoothScroll);
            carousel.setSkipScroll(false);
        } else {
            carousel.setSkipScroll(false);
            super.setCurrentItem(position, smoothScroll);
        }
    }

    public void setAdapter(GameDetailPagerAdapter adapter) {
        // Only a weak reference to the adapter's context is kept, so the pager does not keep it
        // alive.
        contextRef = new WeakReference<>(adapter.getContext());
        this.adapter = adapter;
        super.setAdapter(adapter);
        initView();
    }

    private void initView() {
        Logger.verbose(tag, "initView()");
        // If the context is already gone, no scroller, margin or listener is set up.
        if (getCurrentContext() == null) {
            Logger.verbose(tag, "initView:getCurrentContext() = null");
            return;
        }
        carousel = new CarouselScroller(getCurrentContext());
        carousel.setDuration(400);
        carousel.attachToViewPager(this);

        // Starts on the first page with the scroll animation skipped.
        setCurrentItem(0, false);
        //设置ViewPager水平缓存3个页面
        setOffscreenPageLimit(3);
        // Clearing first keeps repeated setAdapter calls from stacking listeners.
        clearOnPageChangeListeners();
        //设置ViewPager页面间距
        setPageMargin(DisplayUtils.dpToPx(getContext(), 4.0F));
        //设置滑动监听
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.verbose(tag, "onPageScrolled:position = " + position + ",positionOffset = " + positionOffset + ",positionOffsetPixels = " + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Logger.verbose(tag, "onPageSelected:mPosition = " + position);
                // Leaving page 0 releases the adapter's video; returning to page 0 does nothing
                // here.
                if (0 != position) {
                    adapter.releaseVideo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.verbose(tag, "onPageScrollStateChanged:state = " + state);
            }
        });
    }

    private Context getCurrentContext() {
        // Null when no adapter has been set yet or the context has been collected.
        return contextRef != null ? contextRef.get() != null ? contextRef.get() : null : null;
    }
}
