/*
 * Scales each ViewPager page vertically by its offset from the centered slot, so the current page
 * is full height and its neighbours are shorter.
 */
package com.iqiyi.vr.common.view.Carousel;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CarouselPageTransformer implements ViewPager.PageTransformer {
    // Pages shrink vertically as they move away from the center
    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f){
            page.setScaleY(0.9279539f);
        } else if (position <= 0){
            // Linear between 0.9279539 at -1 and 1 at 0; e.g. position -0.5 gives 0.5 * 0.0720461
            // + 0.9279539 ≈ 0.964.
            page.setScaleY((1 + position) * 0.0720461f + 0.9279539f);
        } else if (position <= 1){
            page.setScaleY((1 - position) * 0.0720461f + 0.9279539f);
        } else {
            page.setScaleY(0.9279539f);
        }
    }
}
