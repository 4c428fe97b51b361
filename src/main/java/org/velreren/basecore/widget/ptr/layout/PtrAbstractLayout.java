/*
 * A RelativeLayout that can act as a header or footer indicator, keeping the layout and offset
 * helper from bind in protected fields and leaving every callback empty for subclasses to fill in.
 */
package org.velreren.basecore.widget.ptr.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class PtrAbstractLayout extends RelativeLayout implements RefreshIndicator {
    protected PullToRefreshLayout ptrFrame;
    protected PullOffsetHelper ptrIndicator;

    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(PullToRefreshLayout frame, PullOffsetHelper indicator) {
        ptrFrame = frame;
        ptrIndicator = indicator;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onRefreshing() {

    }

    public void onMessage(String msg) {

    }

    @Override
    public void showMessage(String msg, int delayMills) {
        // The delay is dropped here, so a subclass that needs it must override showMessage itself
        // rather than onMessage.
        onMessage(msg);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onStateChanged(boolean isUnderTouch, PullToRefreshLayout.Status status) {

    }
}
