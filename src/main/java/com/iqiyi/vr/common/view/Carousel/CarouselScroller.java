/*
 * Replaces a ViewPager's internal Scroller so page scrolls run for a duration set here instead of
 * the caller's, with an option to jump with no animation. Call attachToViewPager once per pager;
 * setDuration and setSkipScroll affect only scrolls started after them.
 */
package com.iqiyi.vr.common.view.Carousel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class CarouselScroller extends Scroller {
    /**
     * Milliseconds used for every animated scroll, whatever duration the caller passes.
     */
    private int duration = 2000;
    private boolean skipScroll  = false;
    public CarouselScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * This overload doesn't check skipScroll, so instant jumps happen only through the
     * four-argument overload below.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (skipScroll) {
            // Jump to the target without animation
            super.startScroll(startX, startY, dx, dy, 0);

        } else {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    public void setSkipScroll(boolean skipScroll) {
        this.skipScroll = skipScroll;
    }

    public void attachToViewPager(ViewPager viewPager) {
        try {
            // Replace the pager's private scroller field with this instance
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
