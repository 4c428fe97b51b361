/*
 * Pull-to-refresh layout that builds its own header, footer and scrollable content of type V, and
 * uses the content's edges to decide when a pull may start. Each constructor ends in initViews,
 * which installs the three views and registers a handler that scrolls the content while a
 * completed load pull moves the footer. It also adds a scroll listener that starts a load
 * automatically at the bottom. Subclasses supply the content view, its edge tests, scrolling,
 * padding, positions and adapter access.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecore.config.PtrConfig;
import org.velreren.basecore.widget.ptr.footer.FooterView;
import org.velreren.basecore.widget.ptr.header.HeaderView;
import org.velreren.basecore.widget.ptr.layout.LayoutParamsMarker;
import org.velreren.basecore.widget.ptr.layout.PtrAbstractHandler;
import org.velreren.basecore.widget.ptr.layout.PtrScrollCallback;
import org.velreren.basecore.widget.ptr.layout.PullToRefreshLayout;

public abstract class PtrBaseView<V extends View> extends PullToRefreshLayout<V> {

    protected abstract V createContentView(Context context);

    protected abstract boolean startScrollBack();

    protected abstract boolean isAtTop();

    protected abstract boolean isAtBottom();

    protected abstract int getListPaddingRight();

    protected abstract int getListPaddingLeft();

    protected abstract int getListPaddingBottom();

    protected abstract int getListPaddingTop();

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    public abstract void addScrollListener(PtrScrollCallback<V> listener);

    public abstract LayoutParamsMarker getIAdapter();

    public abstract void setIAdapter(LayoutParamsMarker adapter);

    protected abstract void moveContent(int y);

    /**
     * Last visible position recorded at the previous automatic load; -1 means none has happened
     * yet.
     */
    private int lastLoadPosition = -1;

    /**
     * Lets canPullUp allow an upward pull while pullLoadEnable is false, except at rest in simple
     * mode.
     */
    protected boolean enableScrollAfterDisabled= true;

    public PtrBaseView(Context context) {
        super(context);
        initViews(context);
    }

    public PtrBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PtrBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public PtrBaseView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews(context);
    }

    /**
     * Runs from every constructor, so subclass overrides of the create methods execute before any
     * subclass field initializers. layoutChildren uses the inherited indicator dispatcher.
     */
    private void initViews(Context context) {
        setRefreshView(createHeaderView(context));
        setLoadView(createFooterView(context));
        setContentView(createContentView(context));
        layoutChildren();
        addScrollListener(new PtrScrollCallback<V>() {
            @Override
            public void onScrollStateChanged(V v, int scrollState) {

            }

            @Override
            public void onScrolled(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Auto-load needs all of the following: startScrollBack false, loading and
                // auto-load enabled, a footer, the content at its bottom, a last visible position
                // different from the recorded one, and a status declared before PTR_STATUS_LOADING
                // in the enum.
                if (!startScrollBack() && pullLoadEnable && autoLoadEnable && loadView != null && getLastVisiblePosition() != lastLoadPosition &&
                        isAtBottom() && status.ordinal() < Status.PTR_STATUS_LOADING.ordinal()) {

                    beginPullDown();
                    // Stores the last visible position: first 10 with 6 visible gives 15, so
                    // further scrolling that still ends at 15 does not fire again.
                    lastLoadPosition = firstVisibleItem + visibleItemCount - 1;
                }
            }
        });
    }

    protected HeaderView createHeaderView(Context context) {
        return new HeaderView(context);
    }

    protected FooterView createFooterView(Context context) {
        return new FooterView(context);
    }

    protected void layoutChildren() {
        indicator.addHandler(new PtrAbstractHandler() {

            // Set when a load pull completes exactly at the load offset. While it is set, positive
            // offset deltas are turned into content scrolling.
            private boolean pendingScroll = false;
            private int scrolledDistance = 0;

            @Override
            public void onComplete() {
                if (pullLoadEnable && pullHelper.isPullingUp() && pullHelper.justReachedLoad()) {
                    pendingScroll = true;
                    scrolledDistance = 0;
                }
            }

            @Override
            public void onStateChanged(boolean isUnderTouch, PullToRefreshLayout.Status status) {
                if (contentView != null && loadView != null) {
                    // Each positive delta while the offset lies within [-loadOffset, 0] scrolls
                    // the content by that many pixels and is added to scrolledDistance.
                    if (pendingScroll && ptrIndicator.getCurrentOffset() <= 0 &&
                            ptrIndicator.getCurrentOffset() >= -ptrIndicator.getLoadOffset() && ptrIndicator.getDelta() > 0) {

                        moveContent(ptrIndicator.getDelta());
                        scrolledDistance += ptrIndicator.getDelta();
                    }
                    // Stops on release or once the accumulated scroll reaches the footer height:
                    // with a 120 px footer, deltas of 50, 50 and 30 total 130 and end it.
                    if (ptrIndicator.isJustReleasedUp() || scrolledDistance >= loadView.getMeasuredHeight()) {
                        pendingScroll = false;
                        scrolledDistance = 0;
                    }
                }
            }
        });
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        super.setPullLoadEnable(enable);
        // The footer's enabled state mirrors the flag only once both footer and content exist.
        if (loadView != null && contentView != null)
            loadView.setEnabled(enable);
    }

    @Override
    protected boolean canPullDown() {
        boolean directionAllowed;

        if (contentView == null || refreshHeader == null || startScrollBack()) {
            directionAllowed = false;
        } else if (pullHelper.isAtTop()) {
            boolean notExcessHeader = refreshHeader.getTop() <= contentView.getTop();
            directionAllowed = pullRefreshEnable && isAtTop() && notExcessHeader;
        } else {
            directionAllowed = true;
        }

        return directionAllowed;
    }

    @Override
    protected boolean canPullUp() {
        boolean directionAllowed = false;
        if (contentView != null && loadView != null && !startScrollBack() && (pullLoadEnable || enableScrollAfterDisabled)) {
            if (!pullHelper.isAtTop()) {
                directionAllowed = true;
            } else if(PtrConfig.isSimpleMode()) {
                directionAllowed = pullLoadEnable && isAtBottom();
            } else {
                directionAllowed = isAtBottom();
            }
        }

        return directionAllowed;
    }

    public void setHeaderAnimColor(int color) {
        if(refreshHeader instanceof HeaderView)
            ((HeaderView) refreshHeader).setAnimColor(color);
    }

    /**
     * Unlike setHeaderAnimColor, this also tints a FooterView footer; header or footer views of
     * other types are left alone.
     */
    public void setAnimColor(int color) {
        if(refreshHeader instanceof HeaderView)
            ((HeaderView) refreshHeader).setAnimColor(color);
        if(loadView instanceof FooterView)
            ((FooterView) loadView).setAnimColor(color);
    }

    public void setEnableScrollAfterDisabled(boolean enableScrollAfterDisabled) {
        this.enableScrollAfterDisabled = enableScrollAfterDisabled;
    }
}
