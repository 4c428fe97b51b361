/*
 * Forwards every scroll position change to one optional listener after the ScrollView has handled
 * it. A later setScrollEnent call replaces the listener, and passing null stops the reports.
 */
package com.iqiyi.vr.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener where it scrolled to.
 */
public class UiScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    private ScrollListener scrollListener;

    public UiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnent(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the view scrolls as a plain ScrollView. l and t are the new scroll
        // offsets; oldl and oldt are the previous ones.
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }
}
